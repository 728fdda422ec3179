/*
 * Callbacks the host activity gets when each recovery step succeeds.
 */
package com.study.dian.fragment.getpassfragments;

public interface GetBackPassListener {
    void getVerSuccess();
    void getBackPassSuccess();
}
