package codec;

import androidx.fragment.app.n1_2;
import androidx.lifecycle.k_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.http.Streaming;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class ResponseConverterFactory extends AbstractConverterFactory {

    @Override
    public final ResponseConverter responseBodyConverter(Type type) {
        // Types assignable to RequestBody get ObjectFactory.INSTANCE, whose convert only casts. Other
        // types get null.
        return RequestBody.class.isAssignableFrom(k_2.k(type)) ? ObjectFactory.INSTANCE : null;
    }

    @Override
    public final ResponseConverter annotationConverter(Type type, Annotation[] annotations) {
        // Exact match on ResponseBody only. A @Streaming annotation selects c_2.b, otherwise n1_2.b.
        if (type == ResponseBody.class) {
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
