/*
 * Firebase value encoder that adds an object to the encoder context as a string.
 */
package encoding;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class StringEncoder implements ValueEncoder<Object> {

  @Override
  public void encode(@NonNull Object o, @NonNull ValueEncoderContext valueEncoderContext)
          throws IOException {
      // Any input that is not a String fails this cast with a ClassCastException.
      valueEncoderContext.add((String) o);
  }

}
