/*
 * Loads a semicolon-separated plotter text file into shared static state, edits its coordinates in
 * place, and writes the result back out. ReadFiletoPoint fills PType, mapX and mapY, and it must
 * run before any other method here, since they all read that state. GetPointMinMax derives the
 * bounds statics from the "D" segments, and the swap, mirror and centering methods each call it
 * first, then rewrite map entries by segment index. OutputNowPLTData serializes the same three
 * structures back in their original order.
 */
package com.selnolin.lensunc.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PLTHandle {

	/**
	 * One entry per segment in file order, so list position i matches key i in mapX and mapY.
	 */
	public static List<String> PType = new ArrayList<String>();
	/**
	 * Bounds are stale until GetPointMinMax runs, and they are recomputed at the start of every
	 * transform.
	 */
	public static int iMaxX = 0;
	public static int iMaxY = 0;
	/**
	 * Span fields hold iMaxY - iMinY and iMaxX - iMinX, as set by GetPointMinMax.
	 */
	public static int MaxYLenght = 0;
	public static int MaxXLenght = 0;
	public static int iMinY = 0;
	public static int iMinX = 0;
	
	
	
	/**
	 * Coordinates stay as text keyed by segment index and are parsed on each use; entries are
	 * added or removed for both maps together.
	 */
	public static Map<Integer,String> mapX = new HashMap<Integer,String>();
	public static Map<Integer,String> mapY = new HashMap<Integer,String>();
	
	public static void ReadFiletoPoint(String strFilePath)
	{
		// 全部清空
		PType.clear();
		// Clearing first stops segment indexes from a previous file from mixing with the new ones.
		mapX.clear();
		mapY.clear();
		
		File file = new File(strFilePath);
		InputStream in;
        String result = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from available() and filled by a single read; new String then
			// decodes it with the platform default charset.
			byte inputByte[] = new byte[in.available()];
		    // 一次读取整个文件
		    in.read(inputByte);
		    result = new String(inputByte);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Log.i("Data",result);
		// Each segment is split on its first "D" (else "U"): the text up to and including it becomes the
		// type, and the rest is read as "y,x". For example, "PD120,340" gives type "PD", mapY 120
		// and mapX 340.
		String []results = result.split(";");
		// The loop index becomes the map key, so a segment's coordinates stay tied to its PType
		// position.
		for(int i=0;i<results.length;i++)
		{
			String mType ="";
			// Pen-up ("U") segments carry coordinates too: the mirror, centering and output methods move them.
			int iType = results[i].contains("D") ? results[i].indexOf("D") : results[i].indexOf("U");
			// A marker must have at least one character after it, so a bare "PD" or "PU" takes the
			// else branch.
			if(iType >= 0 && iType + 1 < results[i].length())
			{
				mType = results[i].substring(0,iType+1);
				
				String strdata =  results[i].substring(iType+1);
				// Text after the marker needs a comma; only the first two values are kept, so
				// "PD1,2,3" stores y 1 and x 2.
				String []strings = strdata.split(",");
				mapY.put(i, strings[0]);
				mapX.put(i, strings[1]);
			}else
			{
				// Segments without coordinates keep none, so their index is absent from mapX and mapY.
				mType = results[i];
			}
			// The type is added for every segment, with or without coordinates, so indexes stay
			// aligned.
			PType.add(mType);
		}
	}
	
	/**
	 * 获取图像边界
	 */
	public static void GetPointMinMax()
	{
		// Bounds are seeded from the first "D" segment. If no segment holds a "D", the search
		// runs past the end and throws.
		int iFirst = 0;
		while(!PType.get(iFirst).contains("D")) iFirst++;
		iMaxX = Integer.parseInt(mapX.get(iFirst));
		iMinX = iMaxX;
		iMinY = iMaxY = Integer.parseInt(mapY.get(iFirst));

		LogUtil.d("计算plt,mapX="+mapX);
		LogUtil.d("计算plt,mapY="+mapY);
		
		// Each "D" coordinate widens the bounds, e.g. x values 300, 120 and 500 give iMinX 120 and
		// iMaxX 500.
		for(int i=0;i<PType.size();i++)
		{
			if(PType.get(i).contains("D"))
			{
				// Only "D" segments count toward the bounds, while the mirror and centering
				// methods move every segment that holds coordinates.
				iMaxX = Math.max(Integer.parseInt(mapX.get(i)),iMaxX);
				iMaxY = Math.max(Integer.parseInt(mapY.get(i)), iMaxY);
				iMinX = Math.min(Integer.parseInt(mapX.get(i)), iMinX);
				iMinY = Math.min(Integer.parseInt(mapY.get(i)), iMinY);
			}
		}
		
		MaxYLenght = iMaxY - iMinY;
		MaxXLenght = iMaxX - iMinX;
		Log.i("iMaxX", String.valueOf(iMaxX));
		Log.i("iMaxY", String.valueOf(iMaxY));
		Log.i("iMinX", String.valueOf(iMinX));
		Log.i("iMinY", String.valueOf(iMinY));
		Log.i("MaxYLenght", String.valueOf(MaxYLenght));
		
		
		
	}
	
	
	/**
	 *行列交换
	 */
	public static  void ExChangeXY()
	{
		// The bounds are refreshed but not used by the swap, so after it returns they still
		// describe the pre-swap axes.
		GetPointMinMax();
		
		
		// 行列交换
		for(int i=0;i<PType.size();i++)
		{
			// Only segments with coordinates are swapped; since output writes mapY first, the two
			// numbers in each segment change places in the file.
			if(mapX.containsKey(i))
			{
				String strX = mapX.get(i);
				mapX.put(i, mapY.get(i));
				mapY.put(i, strX);
			}
		}
	}
	
	
	/**
	 * 镜像变换
	 */
	public static void DataMirror(int XisSelected,int YisSelected)
	{
		GetPointMinMax();
		
		for(int i = 0;i<PType.size();i++)
		{
			if(mapX.containsKey(i))
			{
				// A flag of 1 reflects against the maximum: with iMaxX 500 and iMinX 120, x 120
				// becomes 380 and x 500 becomes 0, so "D" points end in 0..380. Any other value
				// leaves that axis as it is.
				if(XisSelected==1)
				{
					int iApartX = Integer.parseInt(mapX.get(i));
					int data = iMaxX - iApartX ;
					mapX.put(i, String.valueOf(data));
				}
				
				if(YisSelected==1)
				{
					int iApartY = Integer.parseInt(mapY.get(i));
					int data = iMaxY- iApartY;
					mapY.put(i, String.valueOf(data));
				}
			}
		}
	}
	
	/**
	 * 按基板尺寸平移居中
	 */
	public static void DataMirrorCenter(boolean XisSelected,boolean YisSelected,boolean isnature,String size,boolean isJinZhuangOrBan)
	{
		// 重新计算图像边界
		GetPointMinMax();
		
		
		
		// plateSize is the size used for the plate dimensions; "183x95" and "185x110" swap it for
		// "183x90" below.
		String plateSize = size;
		float plateMove = 0;
		float floatX = 0;
		float floatY = 0;
		
		if(size.equals("190x285"))
		{
			// Each branch tests for X-only or Y-only selection and picks plate-specific offsets,
			// which are scaled by 40 when the shift is computed.
			floatX = XisSelected&&YisSelected==false?-1.75f:1;
			floatY = 0;
			if(YisSelected&&XisSelected==false)
			{
				floatX = 1.5f;
				floatY = 5;
			}
			
			plateMove = 800;
			
		}else if(size.equals("200x300"))
		{
			floatX = XisSelected&&YisSelected==false?-1.5f:1.5f;
			floatY = YisSelected&&XisSelected==false?4.5f:1f;
			
			plateMove = 800;
			
		}else if(size.equals("225x330"))
		{
			floatX = XisSelected&&YisSelected==false?-1f:1.5f;
			floatY = YisSelected&&XisSelected==false?4.5f:1.5f;
			
			plateMove = 800;
			
		}else if(size.equals("239x340"))
		{
			floatX = XisSelected&&YisSelected==false?-1f:1.5f;
			floatY = YisSelected&&XisSelected==false?3.5f:1.5f;
			
			plateMove = 800;
			
		}else if(size.equals("225x165"))
		{
			if(!isnature)
			{
				floatY = XisSelected&&YisSelected==false?2.75f:0f;
				if(XisSelected&&YisSelected)
				{
					floatX = -1.5f;
					floatY = 2.75f;
				}else
				{
					floatX = 2.75f;
				}
			}else
			{
				floatX = XisSelected&&YisSelected==false?2.25f:2.75f;
				floatY = 2.75f;
				if(YisSelected&&XisSelected==false)
				{
					floatX = -2.25f;
					floatY = 4f;
				}
			}
			
			plateMove = 800;
		}else if(size.equals("200x150"))
		{
			floatX = XisSelected&&YisSelected==false?0.75f:1.5f;
			floatY = XisSelected&&YisSelected==false?2.75f:1f;
			if(YisSelected&&XisSelected==false)
			{
				floatX = -1.25f;
				floatY = 0.75f;
			}
			
			plateMove = 0;
		}
		else if (size.equals("183x110")) {
			if (isJinZhuangOrBan) {
				floatX = YisSelected && XisSelected == false ? -1f : 1.5f;
				floatY = XisSelected && YisSelected == false ? 3.5f : 1.5f;

				plateMove = 0;
			} else {
				floatX = 1.5f;
				floatY = -9.5f;
				plateMove = 0;
			}
		}else if(size.equals("183x90"))
		{
			floatX = YisSelected&&XisSelected==false?-1.75f:2.25f;
			floatY = XisSelected&&YisSelected==false?2.75f:0.75f;
			plateMove = 0;
			
		}
		else if (size.equals("183x95")) {
			plateSize = "183x90";

			floatX = XisSelected && YisSelected == false ? 2.75f : 0;
			floatY = XisSelected && YisSelected == false ? 3f : 0;
			plateMove = 0;

		}else if(size.equals("183x120"))
		{
			floatY = XisSelected&&YisSelected==false?-6.75f:-9f;
			floatX = XisSelected&&YisSelected==false?3f:2.5f;
			plateMove = 0;
			
		}else if(size.equals("185x110"))
		{
			plateSize = "183x90";
			
			floatX = YisSelected&&XisSelected==false?-1.75f:2.25f;
			floatY = XisSelected&&YisSelected==false?2.75f:0.75f;
			plateMove = 0;
			
		}else if(size.equals("183x125"))
		{
			floatX = XisSelected&&YisSelected==false?0f:2.5f;
			floatY = XisSelected&&YisSelected==false?0f:-9.5f;
			
			if(YisSelected&&XisSelected==false)
			{
				floatX = 0f;
				floatY = 0f;
			}
			plateMove = 0;
			
		}else 
		{
			// For an unlisted size the offsets are zero and plateMove is 800, and size itself must
			// still read as "NxM" numbers for the split and parse below.
			floatX = 0;
			floatY = 0;
			plateMove = 800;
			
		}
		// 计算中心平移
		String plateStandard[] = plateSize.split("x");
		
		Log.e("DataMirrorCenter", plateStandard[0]+"&&"+plateStandard[1]);
		// Plate dimensions are scaled by 40 into the data's coordinate units, so "200x300" gives
		// 8000 by 12000.
		float fSizeX = Float.parseFloat(plateStandard[0])*40;
		float fSizeY = Float.parseFloat(plateStandard[1])*40;
		
		// 原始坐标系长度
	    float  fApartX = iMaxX - iMinX;
	    float  fApartY = iMaxY - iMinY;
		
	    // Example for "200x300" with neither flag set and spans 4000 by 6000: MoveX =
	    // (8000-4000)/2 - 120 + 60 = 1940, and MoveY = (12000-800-6000)/2 - 120 + 40 = 2520.
	    float MoveX = (fSizeX - fApartX)/2 - 3*40 + floatX*40;
		float MoveY = (fSizeY - plateMove - fApartY)/2 - 3*40 + floatY*40;
		
		Log.e("DataMirrorCenter", MoveX+"&&"+MoveY);
		// Every segment with coordinates gets the same shift, which leaves the drawing's shape as
		// it is. The shift does not subtract iMinX, so the X span lands at iMinX + MoveX.
		for(int i = 0;i<PType.size();i++)
		{
			if(mapX.containsKey(i))
			{
				
				// 平移
				int X = (int) (Integer.parseInt(mapX.get(i))+MoveX);
				mapX.put(i, String.valueOf(X));
				
				int Y = (int) (Integer.parseInt(mapY.get(i))+MoveY);
				mapY.put(i, String.valueOf(Y));
				
			}
		}
		
	}
	
	
	/**
	 * 输出当前数据
	 */
	public static void OutputNowPLTData(String mfilename)
	{
		FileOutputStream  fos;
		StringBuffer strBuffer = new StringBuffer();
		
		// 拼接数据,以;分隔
		try {
			File mFile = new File(mfilename);
			// Opening the stream creates the file or truncates an existing one.
			fos = new FileOutputStream(mFile);
			
			for(int i = 0; i < PType.size(); i++)
			{
				// Both coordinate branches write the same "type y,x;" form, which keeps the file's
				// y-then-x order.
				if(PType.get(i).contains("D") && mapX.containsKey(i))
				{
					strBuffer.append(PType.get(i)+mapY.get(i)+","+mapX.get(i)+";");
				}else if(PType.get(i).contains("U") && mapX.containsKey(i))
				{
					strBuffer.append(PType.get(i)+mapY.get(i)+","+mapX.get(i)+";");
				}
				else 
				{
					// Segments without coordinates (e.g. a bare "PU") are written back as their type alone.
					strBuffer.append(PType.get(i)+";");
				}
			}
			
			// 去掉最后一个;
			String strData = strBuffer.substring(0, strBuffer.length()-1);
			fos.write(strData.getBytes());
			fos.flush();
			fos.close();
			Log.i("OutputNowPLTData2", strData);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
    /**
     * Scans the entries in the map's own iteration order, which for a HashMap is not insertion
     * order. It returns the first non-null value, or null when the map is empty or every value is
     * null.
     */
    public static <K,V> V getFirstNotNull(Map<K,V> map) {
        V v = null;
        for (Map.Entry<K, V> entry : map.entrySet()) {
             v = entry.getValue();
             if (v != null) {
                      break;
             }
        }
        return v;
    }

	
	

}
