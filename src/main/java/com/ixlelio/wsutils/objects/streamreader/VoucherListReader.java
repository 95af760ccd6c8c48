/*
 * Reads a JSON array of voucher objects into a Vouchers container. readVouchers checks that the
 * value is an array, and readVoucherList reads each object element through VoucherReader, skipping
 * elements of other types.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Voucher;
import com.ixlelio.wsutils.objects.Vouchers;

import java.io.IOException;
import java.util.ArrayList;

public class VoucherListReader {
	
	private final static String TAG = "VoucherListReader";
	
	private static ArrayList<Voucher> readVoucherList(JsonReader jsonReader) throws IOException {
		ArrayList<Voucher> vouchers = JsonListOpener.open(jsonReader);
		while(jsonReader.hasNext()){
			if(jsonReader.peek() == JsonToken.BEGIN_OBJECT){
				vouchers.add(VoucherReader.readVoucher(jsonReader));
			}else{
				jsonReader.skipValue();
			}
		}
		jsonReader.endArray();
		return vouchers;
	}

	public static Vouchers readVouchers(JsonReader jsonReader) throws IOException {
		Vouchers vouchers = new Vouchers();
		if(jsonReader.peek() == JsonToken.BEGIN_ARRAY){
			vouchers.setVouchers(readVoucherList(jsonReader));
		}else{
			// Input that is not an array is still consumed and a Vouchers with no list set is
			// returned, so the caller's stream stays positioned after the value.
			jsonReader.skipValue();
		}
		return vouchers;
	}
}
