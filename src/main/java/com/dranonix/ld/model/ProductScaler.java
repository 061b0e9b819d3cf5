package com.dranonix.ld.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A product in the tile calculator. attr_name is the chosen tile size, e.g. "600*1200mm"; num is
 * what the user typed, a count of tiles or of square metres depending on the mode.
 */
public class ProductScaler implements Serializable {
    private String id;
    private String model_number;
    private String product_name;
    private String preview;
    private String attr_name;
    private List<ArrtBean> arrt_list;
    private String num;

    public String getId() {
        return id;
    }

    public String getModel_number() {
        return model_number;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPreview() {
        return preview;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public void setArrt_list(List<ArrtBean> arrt_list) {
        this.arrt_list = arrt_list;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Square metres of one tile: the first two numbers of attr_name taken as millimetres, to 4
     * places. 0 when attr_name does not hold two numbers.
     */
    public String getSingleArea() {
        return singleArea().stripTrailingZeros().toPlainString();
    }

    /**
     * Square metres covered by num tiles, to 2 places.
     */
    public String getTotalArea() {
        return numValue().multiply(singleArea()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Tiles needed for num square metres, rounded up to a whole tile. 0 when the size is unknown.
     */
    public String getTotalNum() {
        BigDecimal single = singleArea();
        if (single.signum() == 0) {
            return "0";
        }
        return numValue().divide(single, 0, RoundingMode.CEILING).toPlainString();
    }

    private BigDecimal singleArea() {
        if (attr_name == null) {
            return BigDecimal.ZERO;
        }
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(attr_name);
        if (!matcher.find()) {
            return BigDecimal.ZERO;
        }
        BigDecimal width = new BigDecimal(matcher.group());
        if (!matcher.find()) {
            return BigDecimal.ZERO;
        }
        BigDecimal height = new BigDecimal(matcher.group());
        return width.multiply(height).divide(new BigDecimal(1000000), 4, RoundingMode.HALF_UP);
    }

    /**
     * num as a number; text that is not a number counts as 0.
     */
    private BigDecimal numValue() {
        try {
            return new BigDecimal(num.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }
}
