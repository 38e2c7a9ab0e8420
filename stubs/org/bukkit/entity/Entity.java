// Part of the stand-in for the Minecraft server: something with a place in a world.
package org.bukkit.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;

public abstract class Entity {
    private final Set<String> tags = new LinkedHashSet<>();
    private Location location;
    private boolean dead;

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Returns nothing here; Bukkit's teleport reports success as a boolean.
     */
    public void teleport(Location location) {
        this.location = location.clone();
    }

    public void setRotation(float yaw, float pitch) {
        location.setYaw(yaw);
        location.setPitch(pitch);
    }

    public Set<String> getScoreboardTags() {
        return tags;
    }

    public boolean addScoreboardTag(String tag) {
        return tags.add(tag);
    }

    public void remove() {
        dead = true;
    }

    public boolean isDead() {
        return dead;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + tags + " yaw " + location.getYaw() + " pitch " + location.getPitch();
    }
}
