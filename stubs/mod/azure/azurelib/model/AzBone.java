// Stand-in for AzureLib (mod.azure.azurelib.model.AzBone): one named bone's pose state, kept plain.
package mod.azure.azurelib.model;

import org.joml.Vector3d;

public class AzBone {
    private final String name;
    private final Vector3d worldPosition = new Vector3d();
    private float rotX;
    private float rotY;
    private float rotZ;
    private float posY;
    private float pivotY;
    private boolean hidden;
    private boolean trackingMatrices;

    public AzBone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public float getRotX() {
        return rotX;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isTrackingMatrices() {
        return trackingMatrices;
    }

    public void setTrackingMatrices(boolean trackingMatrices) {
        this.trackingMatrices = trackingMatrices;
    }

    /**
     * Nothing in this stub ever writes this vector, so it stays at the origin; AzureLib's bone
     * takes it from the bone's world-space matrix.
     */
    public Vector3d getWorldPosition() {
        return worldPosition;
    }
}
