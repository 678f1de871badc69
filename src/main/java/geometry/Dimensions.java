package geometry;

import dispatch.DispatchTarget;

public abstract class Dimensions {

    public final int height;

    public final int weight;

    /**
     * weight comes first and height second, unlike the field declaration order.
     */
    public Dimensions(int weight, int height) {
        this.weight = weight;
        this.height = height;
    }

    public abstract void dispatch(DispatchTarget target);
}
