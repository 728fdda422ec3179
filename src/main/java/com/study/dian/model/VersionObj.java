package com.study.dian.model;

import java.io.Serializable;

/**
 * Reply of upateApk and sendNotifition; callers ignore its content.
 */
public class VersionObj implements Serializable {
}
