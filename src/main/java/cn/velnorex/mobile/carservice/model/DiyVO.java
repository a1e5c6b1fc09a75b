package cn.velnorex.mobile.carservice.model;

/** A DIY product of a tab (laodAppProductList.do rows). */
public class DiyVO {
    private String productName;
    /**
     * The price is the server's text, not a number.
     */
    private String price;
    private String titleImg;// 图片相对路径

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getTitleImg() {
        return titleImg;
    }
}
