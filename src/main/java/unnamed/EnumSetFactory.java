/*
 * Builds an empty EnumSet for a parameterized type by taking its first type argument as the enum
 * class. Any other shape of type is rejected with a JsonIOException that names the type.
 */
package unnamed;

import com.google.gson.JsonIOException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

public class EnumSetFactory implements ObjectFactory
{

    public final Type type;

    public EnumSetFactory(Marker intervalMarker, Type type)
    {
        this.type = type;
    }

    @Override
    public Object construct()
    {
        Type types = this.type;
        if(types instanceof ParameterizedType)
        {
            Type types1 = ((ParameterizedType) types).getActualTypeArguments()[0];
            // A wildcard or nested parameterized argument, such as EnumSet<? extends E>, is not a
            // Class, so it reaches the exception below.
            if(types1 instanceof Class)
            {
                return EnumSet.noneOf((Class) types1);
            }
            throw new JsonIOException((new StringBuilder()).append("Invalid EnumSet type: ").append(type.toString()).toString());
        } else
        {
            throw new JsonIOException((new StringBuilder()).append("Invalid EnumSet type: ").append(type.toString()).toString());
        }
    }
}
