/*
 * Removes or detects characters from a fixed set in user-entered names: StringFilter deletes / : *
 * ? < > | " newline and tab and then trims, while hasIllegalString also reports [ ] and backslash.
 */
package com.PridaTor.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EditUtil {
	public static String[] illegalStr = new String[]{
		"[","/",":","*","<",">","\"","\\","]","|","\n","\t","?"
	};
	public static String StringFilter(String str) throws PatternSyntaxException {
		// 清除掉特殊字符
		String regEx = "[/\\:*?<>|\"\n\t]"; 
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	public static boolean hasIllegalString(String str) throws PatternSyntaxException {
		boolean isHas=false;
		try{
			for(int i=0;i<illegalStr.length;i++){
				if(str.contains(illegalStr[i])){
					isHas=true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// A null string ends up here and is reported as having no illegal characters.
			return false;
		}
		return isHas;
	}
}
