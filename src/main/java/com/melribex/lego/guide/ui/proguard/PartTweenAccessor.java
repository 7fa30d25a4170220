/*
 * Lets the tween engine animate a rajawali BaseObject3D. The engine asks getValues for the current
 * values of a tween type, interpolates them, and hands new values to setValues. The type constant
 * decides which properties fill the array and how many slots the engine should use.
 */
package com.melribex.lego.guide.ui.proguard;

import aurelienribon.tweenengine.TweenAccessor;

import rajawali.BaseObject3D;

public class PartTweenAccessor implements TweenAccessor {

    public static final String TAG = "PartAccessor";

    /**
     * Position tweens use three values (x, y, z); position-scale tweens add a fourth for scale.
     */
    public static final int TYPE_POSITION = 1;

    public static final int TYPE_POSITION_SCALE = 2;

    @Override
    public int getValues(Object object, int type, float[] floats) {
        return readValues((BaseObject3D) object, type, floats);
    }

    @Override
    public void setValues(Object object, int type, float[] floats) {
        writeValues((BaseObject3D) object, type, floats);
    }

    /**
     * Returns the number of slots filled, 3 or 4, which the engine uses as the value count. An
     * unknown type returns -1; the assert fires only when assertions are enabled. The array needs
     * at least four slots for TYPE_POSITION_SCALE.
     */
    public int readValues(BaseObject3D target, int type, float[] values) {
        int returnVal = -1;
        switch (type) {
            case TYPE_POSITION:
                values[0] = target.getX();
                values[1] = target.getY();
                values[2] = target.getZ();
                returnVal = 3;
                break;
            case TYPE_POSITION_SCALE:
                values[0] = target.getX();
                values[1] = target.getY();
                values[2] = target.getZ();
                // Only the X scale is read, and writeValues passes that single value to setScale.
                values[3] = target.getScaleX();
                returnVal = 4;
                break;
            default:
                assert false;
                break;
        }
        return returnVal;
    }

    public void writeValues(BaseObject3D target, int type, float[] values) {
        switch (type) {
            case TYPE_POSITION:
                target.setX(values[0]);
                target.setY(values[1]);
                target.setZ(values[2]);
                break;
            case TYPE_POSITION_SCALE:
                target.setX(values[0]);
                target.setY(values[1]);
                target.setZ(values[2]);
                target.setScale(values[3]);
                break;
            default:
                assert false;
                break;
        }
    }
}
