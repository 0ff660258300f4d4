package com.galvoria.loong.tt360;

// The signed-in 360 user; the helper keeps none yet.
public class QihooUserInfo {
}
