package org.talend.amc.metter.model.chart;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import org.jfree.data.Range;
import org.talend.amc.metter.model.IChartValueSet;

/**
 * The gauge of one meter label. The needle is the count, or the count in percent of the reference
 * when there is one. The thresholds text holds bands "state,lower,upper,colour" separated by ";",
 * in the needle's unit; the colour is a java.awt.Color name such as green or orange, or #RRGGBB.
 */
public class ThresholdChartValueSet implements IChartValueSet {

    private String seriesName;

    private boolean nullReference;

    private double needleValue;

    private List<ThresholdSegment> thresholdSegments = new ArrayList<ThresholdSegment>();

    /**
     * Bands without four parts or with bounds that are no numbers are left out; an unknown colour
     * gives gray.
     */
    public ThresholdChartValueSet(String seriesName, int count, Integer reference, String thresholds) {
        this.seriesName = seriesName;
        this.nullReference = reference == null;
        this.needleValue = nullReference ? count : count * 100.0 / reference;
        for (String band : thresholds.split(";")) { //$NON-NLS-1$
            String[] parts = band.split(","); //$NON-NLS-1$
            if (parts.length != 4) {
                continue;
            }
            try {
                Range range = new Range(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim()));
                thresholdSegments.add(new ThresholdSegment(parts[0].trim(), range, toColor(parts[3].trim())));
            } catch (IllegalArgumentException e) {
                // not a band
            }
        }
    }

    private static Paint toColor(String colour) {
        try {
            if (colour.startsWith("#")) { //$NON-NLS-1$
                return Color.decode(colour);
            }
            return (Color) Color.class.getField(colour.toUpperCase()).get(null);
        } catch (Exception e) {
            return Color.gray;
        }
    }

    public String getSeriesName() {
        return seriesName;
    }

    public boolean isNullReference() {
        return nullReference;
    }

    public Number getNeedleValue() {
        return needleValue;
    }

    public List<ThresholdSegment> getThresholdSegments() {
        return thresholdSegments;
    }

    /**
     * From the lowest to the highest of the band bounds and the needle.
     */
    public Range getChartRange() {
        Range range = new Range(needleValue, needleValue);
        for (ThresholdSegment segment : thresholdSegments) {
            range = Range.combine(range, segment.getRange());
        }
        return range;
    }

    /**
     * One coloured band of a gauge.
     */
    public static class ThresholdSegment {

        private String state;

        private Range range;

        private Paint rgbColor;

        public ThresholdSegment(String state, Range range, Paint rgbColor) {
            this.state = state;
            this.range = range;
            this.rgbColor = rgbColor;
        }

        public String getState() {
            return state;
        }

        public Range getRange() {
            return range;
        }

        public Paint getRGBColor() {
            return rgbColor;
        }
    }
}
