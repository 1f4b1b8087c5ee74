/*
 * Requests the comments for one asset in XML through the 2.4 base class. The asset id and the
 * asset type's id are added as path segments, and the "nomesh" query flag is added unless a header
 * is wanted. After parsing, the asset id is stored on the result.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.CommentAsset;
import com.belreren.model.CommentAsset.AssetType;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;
import com.evlalio.util.Utils;

import java.io.InputStream;

public class CommentAssetRequest extends CnetRequestV24<CommentAsset> {

	private String				assetId;
	/**
	 * This default lasts only until the constructor runs, and the constructor always overwrites
	 * it, even with null.
	 */
	private AssetType			assetType	= AssetType.TECHPRODUCT;
	private boolean				includeHeader = false;

	public CommentAssetRequest(String assetId, AssetType assetType) {
		// Leaves the header out by default.
		this(assetId, assetType, false);
	}
	
	public CommentAssetRequest(String assetId, AssetType assetType, boolean hasHeader) {
		super(CommentAsset.class);
		setDataTypes(DataType.XML, DataType.XML);
		this.assetId = assetId;
		this.assetType = assetType;
		this.includeHeader = hasHeader;
	}

	@Override
	protected String prepareUrlString() {
		Uri.Builder b = Uri.parse("http://www.portal.example/1208\u20101_1\u2010").buildUpon();
		// An empty id leaves the base URL without extra segments. The id "42" adds the segments
		// "42" and "-" followed by the type's id.
		if (!Utils.isEmpty(assetId)) {
			b.appendPath(String.valueOf(assetId));
			b.appendPath("-" + assetType.livefyreId());
		}
		
		if(!includeHeader){
			b.appendQueryParameter("nomesh", "nomesh");
		}
		
		return b.toString();
	}

	@Override
	protected CommentAsset processData(InputStream data) throws ParseException, RemoteException {
		CommentAsset comments = super.processData(data);
		// Copies the requested id onto the parsed result.
		comments.setAssetId(assetId);
		return comments;
	}
}
