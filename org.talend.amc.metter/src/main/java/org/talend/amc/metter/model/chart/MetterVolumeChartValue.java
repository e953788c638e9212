/*
 * One named series of the volume chart: date and value points kept in the order they are added,
 * with no sorting or merging of equal dates. MetterVolume pairs one log date with its value, which
 * may be null since it is boxed.
 */
package org.talend.amc.metter.model.chart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The points of one meter label's series in the volume chart.
 */
public class MetterVolumeChartValue {

    private String seriesName;

    /**
     * Grows only through addMetterVolume.
     */
    private List<MetterVolume> metterVolumeList = new ArrayList<MetterVolume>();

    public MetterVolumeChartValue(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void addMetterVolume(Date date, Double value) {
        metterVolumeList.add(new MetterVolume(date, value));
    }

    public List<MetterVolume> getMetterVolumeList() {
        // The live list, not a copy.
        return metterVolumeList;
    }

    /**
     * One point: a log date and its value.
     */
    public static class MetterVolume {

        private Date date;

        private Double metterValue;

        public MetterVolume(Date date, Double metterValue) {
            this.date = date;
            this.metterValue = metterValue;
        }

        public Date getDate() {
            return date;
        }

        public Double getMetterValue() {
            return metterValue;
        }
    }
}
