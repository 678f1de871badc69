package geometry;

import dispatch.DispatchTarget;

public abstract class Dimensions {

    public final int height;

    public final int weight;

    /**
     * exercise1 sets weight and exercise2 sets height, unlike the field declaration order.
     */
    public Dimensions(int exercise1, int exercise2) {
        this.weight = exercise1;
        this.height = exercise2;
    }

    public abstract void dispatch(DispatchTarget target);
}
