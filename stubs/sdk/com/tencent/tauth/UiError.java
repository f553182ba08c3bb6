// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): a failed sign-in or share. The stand-in
// never fails, so it makes none.
package com.tencent.tauth;

public class UiError {
}
