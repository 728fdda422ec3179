package com.study.dian.model;

import java.io.Serializable;

/**
 * Reply of register, changePass and similar calls; callers only check it is not null.
 */
public class StatusObj implements Serializable {
}
