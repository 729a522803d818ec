/*
 * Float 3-vector whose operations each return a new Vector3 and leave both operands unchanged.
 */
package com.ixmefen.utility;

public class Vector3
{

    public Vector3(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3 abs()
    {
        return new Vector3(Math.abs(x), Math.abs(y), Math.abs(z));
    }

    /**
     * A divisor of 0 gives infinities or NaN by float rules; no exception is thrown.
     */
    public Vector3 div(float divisor)
    {
        return new Vector3(x / divisor, y / divisor, z / divisor);
    }

    /**
     * A component-wise product; sum() of it gives the dot product, so (1,2,3) and (4,5,6) give
     * 4+10+18 = 32.
     */
    public Vector3 multiply(Vector3 vector)
    {
        return new Vector3(x * vector.x, y * vector.y, z * vector.z);
    }

    public Vector3 subtract(Vector3 vector)
    {
        return new Vector3(x - vector.x, y - vector.y, z - vector.z);
    }

    public float sum()
    {
        return x + y + z;
    }

    float x;
    float y;
    float z;
}
