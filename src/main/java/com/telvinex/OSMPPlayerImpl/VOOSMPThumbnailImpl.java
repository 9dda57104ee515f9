/*
 * Holds a thumbnail's image bytes, byte count, dimensions and timestamp, filled by a constructor
 * or by parse from a Parcel and read back through the getters.
 */
package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOOSMPThumbnail;

class VOOSMPThumbnailImpl implements VOOSMPThumbnail {

	public VOOSMPThumbnailImpl() {
		tbData = null;
		dataSize = 0;
		width = 0;
		height = 0;
		timeStamp = 0;
	}

	public VOOSMPThumbnailImpl(byte[] data, int dataSize, int width,
			int height, int timestamp) {
		tbData = data;
		this.dataSize = dataSize;
		this.width = width;
		this.height = height;
		timeStamp = timestamp;
	}

	public boolean parse(Parcel parc) {
		if (parc == null)
			return false;
		// Reads from the start in a fixed order: an int size, the bytes, an int width, an int
		// height and a long timestamp.
		parc.setDataPosition(0);
		dataSize = parc.readInt();
		// With a size of zero or less, no byte array is read and tbData keeps its previous value.
		if (dataSize > 0) {
			tbData = new byte[dataSize];
			parc.readByteArray(tbData);
		}
		width = parc.readInt();
		height = parc.readInt();
		// The long is narrowed to int, so its high 32 bits are dropped.
		timeStamp = (int) parc.readLong();

		return true;
	}

	@Override
	public byte[] getThumbnailData() {
		return tbData;
	}

	@Override
	public int getDataSize() {
		return dataSize;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getTimestamp() {
		return timeStamp;
	}

	private byte[] tbData;
	private int dataSize;
	private int width;
	private int height;
	private int timeStamp;
}
