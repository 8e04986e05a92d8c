/*
 * Describes one CPU entry read through Gson, with a pipe-separated list of model names that
 * isModelContain searches.
 */
package com.prilaren.deviceinfo.cpu;

import android.text.TextUtils;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CpuBean {
    @SerializedName("cpuName")
    public String cpuName;
    @SerializedName("model")
    public String model;

    @SerializedName("rank")
    public int rank;
    @SerializedName("gpu")
    public List<String> gpu;

    /**
     * Matching is exact and case-sensitive: model "A|B" contains "B" but not "b". An empty model
     * or query gives false.
     */
    public boolean isModelContain(String cpuShowName) {
        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(cpuShowName)) {
            // The pipe is escaped because split takes a regex, where a bare | would split between
            // every character.
            String[] models = model.split("\\|");
            if (models != null && models.length != 0) {
                for (String modelItem : models) {
                    if (modelItem.equals(cpuShowName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public CpuBean(String cpuName, String model, int rank) {
        this.cpuName = cpuName;
        this.model = model;
        this.rank = rank;
    }

    public CpuBean() {
    }
}
