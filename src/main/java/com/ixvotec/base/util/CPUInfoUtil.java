/*
 * Reads CPU frequency values and the core count from sysfs. The three frequency getters share
 * readLong, which parses a file's first line as a number and turns any failure into 0. Core
 * counting lists the cpu directory instead.
 */
package com.ixvotec.base.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.regex.Pattern;

/**
 * CPU figures read from the kernel's files under /sys/devices/system/cpu. Frequencies are in kHz,
 * as the kernel gives them, and 0 when the file can't be read.
 */
public class CPUInfoUtil {
    private static final String CPU_DIR = "/sys/devices/system/cpu/";
    private static final String FREQ_DIR = CPU_DIR + "cpu0/cpufreq/";

    public static long getMaxCpuFreq() {
        return readLong(FREQ_DIR + "cpuinfo_max_freq");
    }

    public static long getMinCpuFreq() {
        return readLong(FREQ_DIR + "cpuinfo_min_freq");
    }

    public static long getCurCpuFreq() {
        return readLong(FREQ_DIR + "scaling_cur_freq");
    }

    /**
     * Counts the cpuN folders; when there are none to read, the cores the runtime sees.
     */
    public static long getNumberOfCPUCores() {
        // Matches whole names such as cpu0 or cpu12, so sibling entries like cpufreq or cpuidle
        // are not counted.
        final Pattern cpu = Pattern.compile("cpu[0-9]+");
        File[] cores = new File(CPU_DIR).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return cpu.matcher(file.getName()).matches();
            }
        });
        // listFiles gives null when the directory can't be read, and then the runtime's processor
        // count is used instead.
        if (cores == null || cores.length == 0) {
            return Runtime.getRuntime().availableProcessors();
        }
        return cores.length;
    }

    private static long readLong(String path) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                // A missing file, an empty file (readLine gives null) or non-numeric text throws
                // here and ends in 0 below.
                return Long.parseLong(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
