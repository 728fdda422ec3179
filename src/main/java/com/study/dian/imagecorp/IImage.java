/*
 * Shared image constants: thumbnail and crop target sizes, a 1280x720 pixel cap, boolean flags
 * naming the rotate and native-decode choices, and -1 meaning no limit.
 */
package com.study.dian.imagecorp;

public interface IImage {

	/**
	 * 缩略图目标尺寸
	 */
	public static final int THUMBNAIL_TARGET_SIZE = 240;
	public static final int THUMBNAIL_MAX_NUM_PIXELS = 1280 * 720;
	public static final int CROP_IMAGE_TARGET_SIZE = 480;
	/**
	 * 需要时旋转
	 */
	public static final boolean ROTATE_AS_NEEDED = true;
	/**
	 * 不旋转图像
	 */
	public static final boolean NO_ROTATE = false;
	/**
	 * 使用原生解码
	 */
	public static final boolean USE_NATIVE = true;
	/**
	 * 不使用原生解码
	 */
	public static final boolean NO_NATIVE = false;

	/**
	 * 不限制
	 */
	public static final int UNCONSTRAINED = -1;
}
