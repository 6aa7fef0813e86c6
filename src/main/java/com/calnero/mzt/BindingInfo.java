/*
 * Empty marker class whose only role is to carry the BindingBuildInfo annotation.
 */
package com.calnero.mzt;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class BindingInfo {
}
