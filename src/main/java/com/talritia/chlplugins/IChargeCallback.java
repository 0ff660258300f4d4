package com.talritia.chlplugins;

// Told of a charge's result; the Baidu plug-in does not call it.
public interface IChargeCallback {
}
