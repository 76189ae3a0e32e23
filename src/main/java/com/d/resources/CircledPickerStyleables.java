package com.d.resources;

import com.prinevia.cleanexpert.R;

/**
 * 自定义属性类
 */
public final class CircledPickerStyleables {

	/**
	 * Each CircledPicker_* constant is that attribute's position in this array, as TypedArray
	 * lookups expect. Reordering the array requires renumbering them.
	 */
	public static final int[] CircledPicker = {
			R.attr.minValue, 
			R.attr.maxValue,
			R.attr.startAngle,
			R.attr.endAngle,
			R.attr.perStepValue,
			R.attr.numSize,
			R.attr.numColor,
			};
	
	public static final int CircledPicker_minValue = 0x0000000;
	public static final int CircledPicker_maxValue = 0x0000001;
	public static final int CircledPicker_startAngle = 0x000002;
	public static final int CircledPicker_endAngle = 0x0000003;
	public static final int CircledPicker_perStepValue = 0x0000004;
	public static final int CircledPicker_numSize = 0x0000005;
	public static final int CircledPicker_numColor = 0x0000006;
	
	
	/**
	 * Same rule: the StateButton_* indexes follow this order, 0 to 4.
	 */
	public static final int[] StateButton = { 
			R.attr.textEnable, 
			R.attr.textDisable,
			R.attr.imgEnable,
			R.attr.imgDisable,
			R.attr.state,
			};
	
	public static final int StateButton_textEnable = 0x0000000;
	public static final int StateButton_textDisable = 0x0000001;
	public static final int StateButton_imgEnable = 0x000002;
	public static final int StateButton_imgDisable = 0x0000003;
	public static final int StateButton_state = 0x0000004;
}
