/*
 * Keeps each account's shopping cart in the local SQLite table shoppingcart, where rows are
 * matched by account, product id and bought colour and addressed by an integer id. One shared
 * instance wraps the DBOpenHelper, and each data method opens a database, runs its statements and
 * closes it before returning. Reads copy 23 selected columns onto ProductVO by fixed column index.
 * getDatasByUser reports through a ShoppingCartLoadDataListener instead of returning. save and
 * update call findByPIdAndBuyColorAndUser first so that quantities for the same product and colour
 * are added together rather than kept apart.
 */
package cn.velnorex.mobile.carservice.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.carservice.util.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 与购物车产品相关的服务
 * 
 */
public class ShoppingCartService {
	private DBOpenHelper openHelper;

	/**
	 * Created on the first call; later calls return the same object and ignore the Context they
	 * pass.
	 */
	private static ShoppingCartService instance;
	public static ShoppingCartService getInstance(Context mContext) {
		if(instance == null) {
			instance = new ShoppingCartService(mContext);
		}
		return instance;
	}

	private ShoppingCartService() {
		// 构造函数私有化
	}

	private ShoppingCartService(Context mContext) {
		openHelper = DBOpenHelper.getInstance(mContext);
	}
	
	/**
	 * 获取用户购物车中的所有商品数据，结果通过listener返回
	 */
	public void getDatasByUser(String account, ShoppingCartLoadDataListener listener) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Stays empty when the account has no rows, and success then still receives the empty
		// list.
		List<ProductVO> data = new ArrayList<ProductVO>();
		try {
			db = openHelper.getReadableDatabase();
			// Because of "order by id desc", the highest ids come first. The column order in this
			// select fixes the index that each getter below reads.
			cursor = db.rawQuery("select areas, brandName, color, evalCount, installEffectImg, installRealImg, localImg, "
					+ "modelDesc, points, price, productDesc, productId, productName, productScore, productType, realImg, "
					+ "recommendType, saleNum, stock, titleImg, buynum, buycolor, id from shoppingcart where account=? order "
					+ "by id desc",
					new String[] {account});
			ProductVO shoppingCartVO;
			while (cursor.moveToNext()) {
				shoppingCartVO = new ProductVO();

				shoppingCartVO.setAreas(cursor.getString(0));
				shoppingCartVO.setBrandName(cursor.getString(1));
				shoppingCartVO.setColor(cursor.getString(2));

				shoppingCartVO.setEvalCount(cursor.getString(3));
				shoppingCartVO.setInstallEffectImg(cursor.getString(4));
				shoppingCartVO.setInstallRealImg(cursor.getString(5));

				shoppingCartVO.setLocalImg(cursor.getString(6));
				shoppingCartVO.setModelDesc(cursor.getString(7));
				shoppingCartVO.setPoints(cursor.getString(8));

				shoppingCartVO.setPrice(cursor.getString(9));
				shoppingCartVO.setProductDesc(cursor.getString(10));
				shoppingCartVO.setProductId(cursor.getString(11));

				shoppingCartVO.setProductName(cursor.getString(12));
				shoppingCartVO.setProductScore(cursor.getString(13));
				shoppingCartVO.setProductType(cursor.getString(14));

				shoppingCartVO.setRealImg(cursor.getString(15));
				shoppingCartVO.setRecommendType(cursor.getString(16));
				shoppingCartVO.setSaleNum(cursor.getString(17));

				shoppingCartVO.setStock(cursor.getString(18));
				shoppingCartVO.setTitleImg(cursor.getString(19));

				// buynum and id are read as int, and every other column as String.
				shoppingCartVO.setBuynum(cursor.getInt(20));
				shoppingCartVO.setBuycolor(cursor.getString(21));

				shoppingCartVO.setId(cursor.getInt(22));

				data.add(shoppingCartVO);
			}
		} catch (Exception e) {
			// On any error the listener gets failed and the method returns from inside the catch,
			// so success is not called; finally still closes the cursor and the database.
			e.printStackTrace();
			Log.e("ShoppingCartService", String.valueOf(e.getMessage()));
			listener.failed(e);
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Reached only when no exception occurred.
		listener.success(data);
	}

	/**
	 * Returns the matching row with the highest id, or null when nothing matches or the query
	 * throws, because the exception is only logged here.
	 */
	public ProductVO findByPIdAndBuyColorAndUser(String productId,
			String buycolor, String account) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ProductVO shoppingCartVO = null;
		try {
			db = openHelper.getReadableDatabase();
			cursor = db.rawQuery("select areas, brandName, color, evalCount, installEffectImg, installRealImg, localImg, "
					+ "modelDesc, points, price, productDesc, productId, productName, productScore, productType, realImg, "
					+ "recommendType, saleNum, stock, titleImg, buynum, buycolor, id from shoppingcart where productId=? "
					+ "and buycolor=? and account=? order by id desc",
					new String[] { productId, buycolor, account });
			while (cursor.moveToNext()) {
				shoppingCartVO = new ProductVO();

				shoppingCartVO.setAreas(cursor.getString(0));
				shoppingCartVO.setBrandName(cursor.getString(1));
				shoppingCartVO.setColor(cursor.getString(2));

				shoppingCartVO.setEvalCount(cursor.getString(3));
				shoppingCartVO.setInstallEffectImg(cursor.getString(4));
				shoppingCartVO.setInstallRealImg(cursor.getString(5));

				shoppingCartVO.setLocalImg(cursor.getString(6));
				shoppingCartVO.setModelDesc(cursor.getString(7));
				shoppingCartVO.setPoints(cursor.getString(8));

				shoppingCartVO.setPrice(cursor.getString(9));
				shoppingCartVO.setProductDesc(cursor.getString(10));
				shoppingCartVO.setProductId(cursor.getString(11));

				shoppingCartVO.setProductName(cursor.getString(12));
				shoppingCartVO.setProductScore(cursor.getString(13));
				shoppingCartVO.setProductType(cursor.getString(14));

				shoppingCartVO.setRealImg(cursor.getString(15));
				shoppingCartVO.setRecommendType(cursor.getString(16));
				shoppingCartVO.setSaleNum(cursor.getString(17));

				shoppingCartVO.setStock(cursor.getString(18));
				shoppingCartVO.setTitleImg(cursor.getString(19));

				shoppingCartVO.setBuynum(cursor.getInt(20));
				shoppingCartVO.setBuycolor(cursor.getString(21));

				shoppingCartVO.setId(cursor.getInt(22));
				// Only the first row is needed, so the loop stops after one.
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ShoppingCartService", String.valueOf(e.getMessage()));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return shoppingCartVO;
	}

	/**
	 * 添加商品
	 * 
	 * @param vo
	 */
	public void save(ProductVO vo, String account) {
		Log.i("ShoppingCartService-添加商品", "产品ID：" + vo.getProductId()
				 + "，颜色：" + vo.getBuycolor() + "，所属用户：" + account);

		// This changes the caller's vo. Example: the cart holds 2 of a product in red and vo adds
		// 3, so vo's buynum becomes 5 before the old rows are deleted.
		ProductVO existing = findByPIdAndBuyColorAndUser(vo.getProductId(),
				vo.getBuycolor(), account);
		if (existing != null) {
			vo.setBuynum(vo.getBuynum() + existing.getBuynum());
		}
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// The delete and the insert share one transaction, so if either throws, endTransaction
		// rolls back and the old rows remain.
		db.beginTransaction();
		try {
			db.execSQL(
					"delete from shoppingcart where productId=? and buycolor=? and account=?",
					new Object[] { vo.getProductId(), vo.getBuycolor(),
							account });
			// id is left out of the insert, so the new row's id comes from the table definition
			// rather than from vo.
			db.execSQL(
					"insert into shoppingcart(areas, brandName, color, evalCount, installEffectImg, installRealImg, localImg, "
							+ "modelDesc, points, price, productDesc, productId, productName, productScore, productType, realImg, "
							+ "recommendType, saleNum, stock, titleImg, buynum, buycolor, account) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { vo.getAreas(), vo.getBrandName(),
							vo.getColor(), vo.getEvalCount(),
							vo.getInstallEffectImg(), vo.getInstallRealImg(),
							vo.getLocalImg(), vo.getModelDesc(),
							vo.getPoints(), vo.getPrice(), vo.getProductDesc(),
							vo.getProductId(), vo.getProductName(),
							vo.getProductScore(), vo.getProductType(),
							vo.getRealImg(), vo.getRecommendType(),
							vo.getSaleNum(), vo.getStock(), vo.getTitleImg(),
							vo.getBuynum(), vo.getBuycolor(), account });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 若已存在相同商品和颜色的其他记录，则合并购买数量并删除当前记录；否则直接更新当前商品
	 * 
	 * @param vo
	 * @param account
	 */
	public void update(ProductVO vo, String account) {
		ProductVO existing = findByPIdAndBuyColorAndUser(vo.getProductId(),
				vo.getBuycolor(), account);
		// Merges only when the match is a different row. Example: row 7 with 1 unit is switched to
		// the colour already held by row 4 with 2 units, so row 4 becomes 3 units and row 7 is
		// deleted.
		if (existing != null && existing.getId() != vo.getId()) {// 若存在，则合并。（更新购买数量）
			existing.setBuynum(existing.getBuynum() + vo.getBuynum());
			deleteById(vo.getId());
			// existing holds the stored values of the surviving row, so rewriting it changes only
			// buynum.
			updateById(existing, account);
		} else {
			// With no other matching row, vo overwrites its own row, including product id, colour
			// and quantity.
			updateById(vo, account);
		}
	}

	/**
	 * 更新商品
	 * 
	 * @param vo
	 */
	public void updateById(ProductVO vo, String account) {
		Log.i("ShoppingCartService-更新商品", "产品ID：" + vo.getProductId() + "，购买颜色："
				+ vo.getBuycolor() + "，购买数量：" + vo.getBuynum() + "，所属用户："
				+ account);
		// Every column of the row whose id equals vo.getId() is rewritten; if no row has that id,
		// nothing changes.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"update shoppingcart set areas=?, brandName=?, color=?, evalCount=?, installEffectImg=?, "
							+ "installRealImg=?, localImg=?, modelDesc=?, points=?, price=?, productDesc=?, "
							+ "productId=?, productName=?, productScore=?, productType=?, realImg=?, recommendType=?, "
							+ "saleNum=?, stock=?, titleImg=?, buynum=?, buycolor=?, account=? where id=?",
					new Object[] { vo.getAreas(), vo.getBrandName(),
							vo.getColor(), vo.getEvalCount(),
							vo.getInstallEffectImg(), vo.getInstallRealImg(),
							vo.getLocalImg(), vo.getModelDesc(),
							vo.getPoints(), vo.getPrice(), vo.getProductDesc(),
							vo.getProductId(), vo.getProductName(),
							vo.getProductScore(), vo.getProductType(),
							vo.getRealImg(), vo.getRecommendType(),
							vo.getSaleNum(), vo.getStock(), vo.getTitleImg(),
							vo.getBuynum(), vo.getBuycolor(), account,
							vo.getId() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 根据用户账号清除购物车
	 */
	public void delete(String account) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from shoppingcart where account=?",
				new Object[] { account });
		db.close();
	}

	/**
	 * 根据用户账号和商品id清除购物车项
	 */
	public void delete(String account, String productId) {
		// Removes the product in every colour for that account.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL(
				"delete from shoppingcart where account=? and productId=?",
				new Object[] { account, productId });
		db.close();
	}

	/**
	 * 根据ID删除商品
	 * 
	 * @param id
	 */
	public void deleteById(final int id) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from shoppingcart where id=?", new Object[] { id });
		db.close();
	}

	/**
	 * 清空购物车
	 */
	public void deleteAll() {
		// Unlike delete(account), this empties the table for every account.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from shoppingcart");
		db.close();
	}
}
