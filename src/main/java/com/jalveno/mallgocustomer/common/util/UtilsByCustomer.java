/*
 * Extends the shared Utils class with a helper that picks a default avatar drawable from a gender
 * code.
 */
package com.jalveno.mallgocustomer.common.util;

import com.jalveno.common.util.Utils;
import com.jalveno.mallgocustomer.R;

public class UtilsByCustomer extends Utils{

	/**
	 * 获取默认头像
	 * @param gender 
	 * @return  R.drawable.pic_default_male、R.drawable.pic_default_female
	 */
	public static int getUserPic(int gender) {
		// Only gender 0 gives the female picture; any other value, including the 2 UserSerivce
		// uses when no gender is saved, gives the male one.
		return(gender == 0 ? R.drawable.pic_default_female : R.drawable.pic_default_male);
	}
	
}
