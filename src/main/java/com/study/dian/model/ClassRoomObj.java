package com.study.dian.model;

import java.io.Serializable;

/**
 * Reply of getClassName, getPostDetail and collect; callers ignore its content.
 */
public class ClassRoomObj implements Serializable {
}
