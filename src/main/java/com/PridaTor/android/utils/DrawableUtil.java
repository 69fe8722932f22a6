/*
 * Builds the pressed and normal images for remote-control key buttons. The key's icon name is
 * looked up as a drawable, its prefix picks a background family, and each state is that background
 * with the icon layered on top. curDraw handles single keys classified by jugeSingleDrawName, and
 * curGroupDraw handles parts of bar and big-circle groups classified by jugeGroupDrawName; both
 * combine the layers through createLayer and createSelector. A learned key gets the "learned"
 * background when not pressed and an unlearned one the "cover" background; the pressed state uses
 * the "touch" background. Both methods return null when building throws.
 */
package com.PridaTor.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.PridaTor.android.R;
import com.PridaTor.android.result.KeyResult;

public class DrawableUtil {
	/**
	 * Codes returned by jugeSingleDrawName; -1 means no prefix matched.
	 */
	public static final int DRAW_CY=1;
	public static final int DRAW_RE=2;
	public static final int DRAW_AI=3;

	/**
	 * Codes returned by jugeGroupDrawName. They overlap the single-key codes 1 to 3, so a code
	 * only means something together with the classifier that produced it.
	 */
	public static final int DRAW_BAR_UP=1;
	public static final int DRAW_BAR_DOWN=2;
	public static final int DRAW_BIGCYCLE_LEFT=3;
	public static final int DRAW_BIGCYCLE_RIGHT=4;
	public static final int DRAW_BIGCYCLE_UP=5;
	public static final int DRAW_BIGCYCLE_DOWN=6;
	public static final int DRAW_BIGCYCLE_OK=7;
	public static final int DRAW_AIR_LEFT=8;
	public static final int DRAW_AIR_RIGHT=9;
	
	public static Drawable curDraw(Context context ,KeyResult key ,Boolean isLearned){
		StateListDrawable selector = null;
		int mPressDrawable_Bg=0;
		int mNormalDrawable_Bg=0;
		
			try {
				// getIdentifier returns 0 when no drawable has this name, and that 0 is passed on
				// to createLayer as the icon id.
				int resID =context.getResources().getIdentifier(key.getKeyIcon(),"drawable",context.getPackageName());
				int keyStyle=jugeSingleDrawName(key.getKeyIcon());
					switch (keyStyle) {
					case DRAW_CY:
						mPressDrawable_Bg=R.drawable.cycle_touch;
						// isLearned is a Boolean; a null value throws on unboxing, and the catch
						// then returns null.
						if(isLearned){
							mNormalDrawable_Bg=R.drawable.cycle_learned;
						}
						else{
							mNormalDrawable_Bg=R.drawable.cycle_cover;
						}
						break;
					case DRAW_RE:
						mPressDrawable_Bg=R.drawable.rectangle_blank_touch;
						if(isLearned){
							mNormalDrawable_Bg=R.drawable.rectangle_learned;
						}
						else{
							mNormalDrawable_Bg=R.drawable.rectangle_cover;
						}
						break;
					case DRAW_AI:
						mPressDrawable_Bg=R.drawable.air_touch;
						if(isLearned){
							mNormalDrawable_Bg=R.drawable.air_learned;
						}
						else{
							mNormalDrawable_Bg=R.drawable.air_cover;
						}
						break;
					default:
						break;
					}
				Drawable mNormalDrawable =  createLayer(context,mNormalDrawable_Bg,resID);
				Drawable mPressDrawable =  createLayer(context,mPressDrawable_Bg,resID);
				selector = createSelector(mNormalDrawable,mPressDrawable);
				} catch (Exception e) {
					selector=null;
				}
		return selector;
	}
	public static Drawable curGroupDraw(Context context ,KeyResult key ,Boolean isLearned){
		Drawable selector = null;
		int mNormalDrawable_Bg=0;
		int mPressDrawable_Bg=0;
		
		try {
			int resID =context.getResources().getIdentifier(key.getKeyIcon(),"drawable",context.getPackageName());
		
		int keyStyle=jugeGroupDrawName(key.getKeyIcon());
			switch (keyStyle) {
			case DRAW_BAR_UP:
				mPressDrawable_Bg=R.drawable.bar_up_touch;
				if(isLearned){
					mNormalDrawable_Bg=R.drawable.bar_up_learned;
				}
				else{
					mNormalDrawable_Bg=R.drawable.bar_up_cover;
				}
				break;
			case DRAW_BAR_DOWN:
				mPressDrawable_Bg=R.drawable.bar_down_touch;
				if(isLearned){
					mNormalDrawable_Bg=R.drawable.bar_down_learned;
				}
				else{
					mNormalDrawable_Bg=R.drawable.bar_down_cover;
				}
				break;
			case DRAW_BIGCYCLE_LEFT:
				mPressDrawable_Bg=R.drawable.bigcycle_left_touch;
				if(isLearned){
					mNormalDrawable_Bg=R.drawable.bigcycle_left_learned;
				}
				else{
					mNormalDrawable_Bg=R.drawable.bigcycle_left_cover;
				}
				break;
			case DRAW_BIGCYCLE_RIGHT:
				mPressDrawable_Bg=R.drawable.bigcycle_right_touch;
				if(isLearned){
					mNormalDrawable_Bg=R.drawable.bigcycle_right_learned;
				}
				else{
					mNormalDrawable_Bg=R.drawable.bigcycle_right_cover;
				}
				break;
			case DRAW_BIGCYCLE_UP:
				mPressDrawable_Bg=R.drawable.bigcycle_up_touch;
				if(isLearned){
					mNormalDrawable_Bg=R.drawable.bigcycle_up_learned;
				}
				else{
					mNormalDrawable_Bg=R.drawable.bigcycle_up_cover;
				}
				break;
			case DRAW_BIGCYCLE_DOWN:
				mPressDrawable_Bg=R.drawable.bigcycle_down_touch;
				if(isLearned){
					mNormalDrawable_Bg=R.drawable.bigcycle_down_learned;
				}
				else{
					mNormalDrawable_Bg=R.drawable.bigcycle_down_cover;
				}
				break;
			case DRAW_BIGCYCLE_OK:
				// DRAW_BIGCYCLE_OK reuses the cycle_* backgrounds of single round keys.
				mPressDrawable_Bg=R.drawable.cycle_touch;
				if(isLearned){
					mNormalDrawable_Bg=R.drawable.cycle_learned;
				}
				else{
					mNormalDrawable_Bg=R.drawable.cycle_cover;
				}
				break;
			case DRAW_AIR_LEFT:
				// DRAW_AIR_LEFT, returned only for "bar_air_power_off", takes the bar_air_right
				// backgrounds, and DRAW_AIR_RIGHT below takes the bar_air_left ones.
				mPressDrawable_Bg=R.drawable.bar_air_right_touch;
				if(isLearned){
					mNormalDrawable_Bg=R.drawable.bar_air_right_learned;
				}
				else{
					mNormalDrawable_Bg=R.drawable.bar_air_right_cover;
				}
				break;
			case DRAW_AIR_RIGHT:
				mPressDrawable_Bg=R.drawable.bar_air_left_touch;
				if(isLearned){
					mNormalDrawable_Bg=R.drawable.bar_air_left_learned;
				}
				else{
					mNormalDrawable_Bg=R.drawable.bar_air_left_cover;
				}
				break;
			default:
				break;
			}
		// This inner catch only prints failures in building the layers and leaves selector null;
		// the outer catch covers the resource lookup, the classification and the unboxing of
		// isLearned.
		try {
			Drawable mNormalDrawable =  createLayer(context,mNormalDrawable_Bg,resID);
			Drawable mPressDrawable =  createLayer(context,mPressDrawable_Bg,resID);
			selector = createSelector(mNormalDrawable,mPressDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		}catch (Exception e) {
			selector=null;
		}
		return selector;
	}
	public static StateListDrawable createSelector(Drawable normalDrawable ,Drawable pressedDrawable ) {
		StateListDrawable drawable = new StateListDrawable();
		// Order matters: StateListDrawable uses the first entry whose states match, and the empty
		// state set matches every state, so adding it first would hide the pressed image.
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
		drawable.addState(new int[]{}, normalDrawable);
		return drawable; 
	}
	 public static LayerDrawable createLayer(Context mContext, int mBgDrawable, int mIconDrawable){
	        LayerDrawable layerDrawable = null;
	        try {
	            Drawable[] layers = new Drawable[2];
	            layers[0] = mContext.getResources().getDrawable(mBgDrawable);
	            layers[1] = mContext.getResources().getDrawable(mIconDrawable);

	            layerDrawable = new LayerDrawable(layers);

	        } catch (Resources.NotFoundException e) {
	            e.printStackTrace();
	        }
	        return layerDrawable;
	    }
	 public static int jugeSingleDrawName(String drawName){
	        try{
	            // Classifies by the first two characters, e.g. a name starting "cy" gives DRAW_CY.
	            // A null name, or one shorter than two characters, throws and ends at -1, as does
	            // any other prefix.
	            String head_2 = drawName.substring(0,2);
	            if(head_2.equals("cy")){ return DRAW_CY; }
	            else if (head_2.equals("re")) { return DRAW_RE; }
	            else if (head_2.equals("ai")) { return DRAW_AI; }
	        }catch (Exception e){}
	        return -1;
	    }
	 public static int jugeGroupDrawName(String drawName){
	        try{
	            // Checks seven characters, then ten for the big circle: "bigcycle_left" gives
	            // "bigcycl", then "bigcycle_l", so DRAW_BIGCYCLE_LEFT. A name shorter than the
	            // length being checked throws and gives -1.
	            String head_7 = drawName.substring(0,7);
	            if(head_7.equals("bar_up_")){ return DRAW_BAR_UP; }
	            else if (head_7.equals("bar_dow")) { return DRAW_BAR_DOWN; }
	            else if (head_7.equals("bar_air")) {
	            	// Among "bar_air" names only the exact "bar_air_power_off" is DRAW_AIR_LEFT;
	            	// every other one is DRAW_AIR_RIGHT.
	            	if(drawName.equals("bar_air_power_off"))return DRAW_AIR_LEFT;
	            	else return DRAW_AIR_RIGHT; 
	            }else if(head_7.equals("bigcycl")) {
	                String head_10 = drawName.substring(0,10);
	                if(head_10.equals("bigcycle_l")){ return DRAW_BIGCYCLE_LEFT; }
	                else if (head_10.equals("bigcycle_r")) { return DRAW_BIGCYCLE_RIGHT; }
	                else if (head_10.equals("bigcycle_u")) { return DRAW_BIGCYCLE_UP; }
	                else if (head_10.equals("bigcycle_d")) { return DRAW_BIGCYCLE_DOWN; }
	                else if (head_10.equals("bigcycle_o")||head_10.equals("bigcycle_p")) { return DRAW_BIGCYCLE_OK; }
	            }
	        }catch (Exception e){}
	        return -1;
	    }
}
