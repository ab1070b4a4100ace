// Stand-in for the GDT ad SDK: the ad pattern the app compares against; loads answer no ad.
package com.qq.e.comm.constants;

public interface AdPatternType {
    int NATIVE_VIDEO = 2;
}
