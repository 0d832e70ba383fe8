/*
 * Reads an Excel workbook from a stream and turns each data row of its "p20google" sheet into a
 * ProductInfoBean keyed by the row's first-column text. getInstance lazily creates one shared
 * instance. dealExcelFile opens the workbook, passes every row after the header to setDataToMap,
 * and closes the workbook in finally.
 */
package org.cocos2dx.lua.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class ExcelManager {

    public static String TAG = "ExcelManager";

    private static ExcelManager instance;

    private ExcelManager() {
    }

    public static ExcelManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both passed it from each creating one.
        if (instance == null) {
            synchronized (ExcelManager.class) {
                if (instance == null) {
                    instance = new ExcelManager();
                }
            }
        }
        return instance;
    }

    /**
     * 处理excel文件
     *
     * @param inputStream 输入文件流
     * @return 以Google下单id为键的商品信息
     */
    public HashMap dealExcelFile(InputStream inputStream) {
        HashMap<String, ProductInfoBean> map = new HashMap<>();
        Workbook workbook = null;
        try {
            workbook = Workbook.getWorkbook(inputStream);
            workbook.getNumberOfSheets();

            // 只处理其中一张sheet
            Sheet sheet = workbook.getSheet("p20google");

            // 获取Sheet表中所包含的总行数
            int rsRows = sheet.getRows();

            // 索引0为标签，略过
            for (int i = 1; i < rsRows; i++) {
                setDataToMap(map, sheet, i);
            }

            Log.d(TAG, "dealExcelFile: " + new Gson().toJson(map));

        } catch (IOException | BiffException e) {
            e.printStackTrace();
            Log.e(TAG, "dealExcelFile: " + e.getLocalizedMessage());
        } finally {
            if (workbook != null) {
                workbook.close();
            }
        }
        return map;

    }

    /**
     * 根据每行的数据进行解析
     *
     * @param sheet     sheet表
     * @param rowIndex  所在行
     */
    private void setDataToMap(HashMap<String, ProductInfoBean> map, Sheet sheet, int rowIndex) {
        // Columns 0 to 3 hold the id, game number, description and price; a non-integer in column
        // 1 throws NumberFormatException, which dealExcelFile does not catch.
        ProductInfoBean bean = new ProductInfoBean();
        // 读取Google下单id
        String googleId = sheet.getCell(0, rowIndex).getContents();
        bean.setGoogleId(googleId);

        //<int>游戏内部编号
        int gameId = Integer.parseInt(sheet.getCell(1, rowIndex).getContents());
        bean.setGameId(gameId);

        // 读取商品描述submitDesc
        String submitDesc = sheet.getCell(2, rowIndex).getContents();
        bean.setSubmitDesc(submitDesc);

        // 读取固定价格fixPrice
        String fixPrice = sheet.getCell(3, rowIndex).getContents();
        bean.setFixPrice(fixPrice);

        // A repeated id overwrites the earlier row's bean.
        map.put(googleId,bean);
    }

}
