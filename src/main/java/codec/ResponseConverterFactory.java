package codec;

import androidx.fragment.app.n1_2;
import androidx.lifecycle.k_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import http.Streaming;
import okhttp3.m0_2;
import okhttp3.r0_2;

public final class ResponseConverterFactory extends AbstractConverterFactory {

    @Override
    public final ResponseConverter responseBodyConverter(Type type) {
        // Types assignable to m0_2 get ObjectFactory.INSTANCE, whose convert only casts. Other
        // types get null.
        return m0_2.class.isAssignableFrom(k_2.k(type)) ? ObjectFactory.INSTANCE : null;
    }

    @Override
    public final ResponseConverter annotationConverter(Type type, Annotation[] annotations) {
        // Exact match on r0_2 only. A @Streaming annotation selects c_2.b, otherwise n1_2.b.
        if (type == r0_2.class) {
            boolean streaming = false;
            for (int index = 0; index < annotations.length; ++index) {
                if (Streaming.class.isInstance(annotations[index])) {
                    streaming = true;
                    break;
                }
            }

            return streaming ? androidx.work.c_2.b : n1_2.b;
        } else {
            // Void gets CodecHelper.INSTANCE, which closes the body and returns null.
            return type == Void.class ? CodecHelper.INSTANCE : null;
        }
    }
}
