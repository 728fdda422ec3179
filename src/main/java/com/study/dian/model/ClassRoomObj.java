package com.study.dian.model;

import java.io.Serializable;

/**
 * Reply of getClassName (the class's id and name), getPostDetail and collect.
 */
public class ClassRoomObj implements Serializable {
	private String id;
	private String name;
}
