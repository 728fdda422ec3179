/*
 * Serializable plain record of one image's id, paths, add time and selection flag.
 */
package com.study.dian.send;

import java.io.Serializable;

public class ImageItem implements Serializable{

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public long addTime;
	public boolean isSelected = false;
}
