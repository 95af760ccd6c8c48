// Stand-in for the Mapbox Maps SDK's Expression (mapbox-android-sdk: not on the build, its native renderer can't run here): records what the code sets, draws nothing.
package com.mapbox.mapboxsdk.style.expressions;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** A style expression as its JSON array: the operator, then its arguments. */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    public Expression(String operator, Expression... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    private Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", (Object) key);
    }

    public static Expression has(String key) {
        return new Expression("has", (Object) key);
    }

    public static Expression all(Expression... input) {
        return new Expression("all", input);
    }

    public static Expression color(int color) {
        return new Expression("rgba", (Object) (double) Color.red(color), (double) Color.green(color), (double) Color.blue(color), Color.alpha(color) / 255.0);
    }

    public Object[] toArray() {
        List<Object> a = new ArrayList<>();
        a.add(operator);
        for (Object o : arguments) a.add(o instanceof Expression ? ((Expression) o).toArray() : o);
        return a.toArray();
    }
}
