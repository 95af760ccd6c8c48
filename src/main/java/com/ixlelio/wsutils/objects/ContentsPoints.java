/*
 * Plain holder for a public list of point records; the inner record class is non-static, so each
 * record needs an enclosing ContentsPoints.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;
import java.util.Date;

public class ContentsPoints
{

	public ArrayList<ContentPoints> contentPoints = new ArrayList<ContentPoints>();

	public class ContentPoints
	{

		public String contentID;
		public String publicKey;
		public Date validUntil;
		public int points = 0;
	}
}
