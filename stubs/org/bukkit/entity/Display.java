// Part of the stand-in for the Minecraft server: a display entity and its transformation.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.util.Transformation;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

public abstract class Display extends Entity {
    private Billboard billboard;
    private Transformation transformation = new Transformation(new Vector3f(), new AxisAngle4f(), new Vector3f(1, 1, 1), new AxisAngle4f());
    private int interpolationDelay;
    private int interpolationDuration;

    public enum Billboard {
        FIXED
    }

    public void setBillboard(Billboard billboard) {
        this.billboard = billboard;
    }

    /**
     * Returns the stored object, so changing its vectors changes this display; Bukkit returns a
     * fresh copy each call.
     */
    public Transformation getTransformation() {
        return transformation;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void setInterpolationDelay(int ticks) {
        this.interpolationDelay = ticks;
    }

    public void setInterpolationDuration(int ticks) {
        this.interpolationDuration = ticks;
    }

    @Override
    public String toString() {
        Vector3f t = transformation.getTranslation();
        Vector3f s = transformation.getScale();
        return super.toString() + " " + billboard + String.format(Locale.ROOT, " translation %.3f %.3f %.3f scale %.3f %.3f %.3f",
                t.x, t.y, t.z, s.x, s.y, s.z) + " interpolation " + interpolationDelay + "+" + interpolationDuration;
    }
}
