package com.zendafen.pdr.Module;

/**
 * Switches of the PDR engine's Java side. While ignoreStep is set, PDRNativeCall drops the step
 * results the native engine reports.
 */
public class PDRFlags {
    public static boolean ignoreStep = false;
}
