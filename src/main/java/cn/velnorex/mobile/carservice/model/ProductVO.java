/*
 * Serves both as a product parsed from the server and as a local shopping-cart row: the cart
 * fields id, buynum, checked, edit and buycolor sit beside the product fields, which are all
 * strings as received. Plain setters change only this object in memory. The two
 * ...AndUpdateDataBase setters also write the row through ShoppingCartService for the id stored
 * under "userId" in preferences. Serializable lets a whole product or cart row be passed between
 * screens.
 */
package cn.velnorex.mobile.carservice.model;

import android.content.Context;

import cn.velnorex.mobile.carservice.service.ShoppingCartService;
import cn.velnorex.mobile.carservice.util.UtilPreference;

import java.io.Serializable;

/**
 * A product of the shop (appProductList.do rows, appDIY.do results) and, with id, buynum and
 * buycolor, a row of the local shopping cart.
 */
public class ProductVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 购物车记录ID
	private int buynum;// 购买数量
	/**
	 * checked and edit have only plain setters here, unlike buynum and buycolor, which also have
	 * saving ones.
	 */
	private boolean checked;
	private boolean edit;
	private String areas;
	private String brandName;
	private String color;
	private String evalCount;
	private String installEffectImg;
	private String installRealImg;
	private String localImg;
	private String modelDesc;
	private String points;
	/**
	 * Kept as text as received; ArithUtil.mul takes such texts directly and reads a blank one as
	 * 0.
	 */
	private String price;
	private String productDesc;
	/**
	 * The product's own id; id is the cart record and differs from it.
	 */
	private String productId;
	private String productName;
	private String productScore;
	private String productType;
	private String realImg;
	private String recommendType;
	private String saleNum;
	private String stock;
	/**
	 * A path relative to the server host; AdapterProductCategory prepends the host before loading
	 * it.
	 */
	private String titleImg;
	private String buycolor;

	/** Sets the quantity and saves this cart row for the logged-in user. */
	public void setBuynumAndUpdateDataBase(Context context, int buynum) {
		// The field is set before update, because update receives this object and must see the new
		// quantity.
		this.buynum = buynum;
		// The user id is read from preferences on each call, so the row is saved for whoever is
		// logged in at that moment.
		ShoppingCartService.getInstance(context).update(this, UtilPreference.getStringValue(context, "userId"));
	}

	/** Sets the colour and saves this cart row for the logged-in user. */
	public void setBuycolorAndUpdateDataBase(Context context, String buycolor) {
		// Set before update for the same reason as buynum: update saves this object as it now
		// stands.
		this.buycolor = buycolor;
		ShoppingCartService.getInstance(context).update(this, UtilPreference.getStringValue(context, "userId"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBuynum() {
		return buynum;
	}

	/**
	 * Changes only the object in memory; setBuynumAndUpdateDataBase also saves the cart row.
	 */
	public void setBuynum(int buynum) {
		this.buynum = buynum;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public String getAreas() {
		return areas;
	}

	public void setAreas(String areas) {
		this.areas = areas;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getEvalCount() {
		return evalCount;
	}

	public void setEvalCount(String evalCount) {
		this.evalCount = evalCount;
	}

	public String getInstallEffectImg() {
		return installEffectImg;
	}

	public void setInstallEffectImg(String installEffectImg) {
		this.installEffectImg = installEffectImg;
	}

	public String getInstallRealImg() {
		return installRealImg;
	}

	public void setInstallRealImg(String installRealImg) {
		this.installRealImg = installRealImg;
	}

	public String getLocalImg() {
		return localImg;
	}

	public void setLocalImg(String localImg) {
		this.localImg = localImg;
	}

	public String getModelDesc() {
		return modelDesc;
	}

	public void setModelDesc(String modelDesc) {
		this.modelDesc = modelDesc;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductScore() {
		return productScore;
	}

	public void setProductScore(String productScore) {
		this.productScore = productScore;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getRealImg() {
		return realImg;
	}

	public void setRealImg(String realImg) {
		this.realImg = realImg;
	}

	public String getRecommendType() {
		return recommendType;
	}

	public void setRecommendType(String recommendType) {
		this.recommendType = recommendType;
	}

	public String getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getBuycolor() {
		return buycolor;
	}

	/**
	 * Changes only the object in memory; setBuycolorAndUpdateDataBase also saves the cart row.
	 */
	public void setBuycolor(String buycolor) {
		this.buycolor = buycolor;
	}
}
