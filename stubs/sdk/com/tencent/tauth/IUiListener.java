// Plain stand-in for Tencent's QQ SDK (no real SDK here): callers only pass null; the type is all they name.
package com.tencent.tauth;

public interface IUiListener {
}
