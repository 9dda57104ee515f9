package com.telvinex.OSMPSensor;

/**
 * A 3-component vector of doubles, with the products the spherical view needs.
 */
public class Vector3d {
    public double x;
    public double y;
    public double z;

    public Vector3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean sameValues(Vector3d other) {
        return x == other.x && y == other.y && z == other.z;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Scales to unit length; a zero vector stays zero.
     */
    public void normalize() {
        double len = length();
        if (len != 0) {
            x /= len;
            y /= len;
            z /= len;
        }
    }

    public static double dot(Vector3d a, Vector3d b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /**
     * result = a x b; result may be a or b.
     */
    public static void cross(Vector3d a, Vector3d b, Vector3d result) {
        double rx = a.y * b.z - a.z * b.y;
        double ry = a.z * b.x - a.x * b.z;
        double rz = a.x * b.y - a.y * b.x;
        result.x = rx;
        result.y = ry;
        result.z = rz;
    }
}
