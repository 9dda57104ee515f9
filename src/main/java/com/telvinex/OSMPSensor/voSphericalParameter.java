/*
 * Holds a portrait flag, a rotation matrix and a field-of-view value, all set once through the
 * constructor.
 */
package com.telvinex.OSMPSensor;

public class voSphericalParameter {
	private boolean m_bPortrait = false;
	private float[] m_fRotateMatrix = null;
	private float m_fFov = 0.0f;
	
	public voSphericalParameter(boolean bPortrait, float[] fRotateMatrix, float fFov) {
		m_bPortrait = bPortrait;
		m_fRotateMatrix = fRotateMatrix;
		m_fFov = fFov;
	}
}
