package com.belreren.libtpapp;

public class LibTPAppMasthead {

    /**
     * Public static fields that are not final, so any code may reassign them.
     */
    public static String WORKING_BUILD_CNET_3_0_3_5A = "Cnet3.0.3.5a";
    public static String WORKING_BUILD_CNET_3_0_3_6A = "Cnet3.0.3.6a";
    public static String WORKING_BUILD_CNET_3_0_4_6 = "Cnet3.0.4.6";
    public static String WORKING_BUILD_CNET_3_0_5_5 = "Cnet3.0.5.5";
    public static String WORKING_BUILD_CNET_3_0_6 = "Cnet3.0.6";
    public static String WORKING_BUILD_CNET_3_0_9_6 = "Cnet3.0.9.6";
    public static String WORKING_BUILD_CNET_3_1 = WORKING_BUILD_CNET_3_0_9_6;
	
	/* Set this WORKING_BUILD_NAME to the iteration or CR build you would like to use for your regression baseline. */
    public static String WORKING_BUILD_NAME = WORKING_BUILD_CNET_3_1;

}
