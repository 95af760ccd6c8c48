/*
 * Fallback Firebase object encoder that always refuses: every call throws an EncodingException
 * naming the value's canonical class.
 */
package encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class UnsupportedTypeEncoder implements ObjectEncoder<Object> {

  @Override
  public void encode(Object o, ObjectEncoderContext objectEncoderContext){
      throw  new EncodingException("Couldn't find encoder for type "
              + o.getClass().getCanonicalName());
  }

}
