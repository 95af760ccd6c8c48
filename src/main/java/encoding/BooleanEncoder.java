/*
 * Firebase value encoder that writes an object into the encoder context as a primitive boolean.
 */
package encoding;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class BooleanEncoder implements ValueEncoder<Object> {

    @Override
    public void encode(@NonNull Object o, @NonNull ValueEncoderContext valueEncoderContext)
            throws IOException {
        // Any input that is not a Boolean fails this cast with a ClassCastException.
        valueEncoderContext.add(((Boolean) o).booleanValue());
    }

}
