package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.zaa;
import com.google.android.gms.common.server.response.FastJsonResponse;

import app.common.ErrorReporter;

/**
 * Parcelable creator that rebuilds a FastJsonResponse.Field from a length-prefixed object whose
 * fields are tagged by id.
 */
public final class FieldParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the parcel position where this object ends; the loop below reads only up to that
        // bound.
        int end = ErrorReporter.validateObjectHeader(parcel);
        String outputFieldName = null;
        String concreteTypeName = null;
        zaa converter = null;
        boolean typeInArray = false;
        int versionCode = 0;
        int typeOut = 0;
        boolean typeOutArray = false;
        int typeIn = 0;
        int fieldId = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header hold the field id; the rest is passed back to the
            // readers for the field's size.
            switch ((char) header) {
                case 1:
                    versionCode = ErrorReporter.readInt(parcel, header);
                    break;
                case 2:
                    typeIn = ErrorReporter.readInt(parcel, header);
                    break;
                case 3:
                    typeInArray = ErrorReporter.readBoolean(parcel, header);
                    break;
                case 4:
                    typeOut = ErrorReporter.readInt(parcel, header);
                    break;
                case 5:
                    typeOutArray = ErrorReporter.readBoolean(parcel, header);
                    break;
                case 6:
                    outputFieldName = ErrorReporter.createString(parcel, header);
                    break;
                case 7:
                    fieldId = ErrorReporter.readInt(parcel, header);
                    break;
                case 8:
                    concreteTypeName = ErrorReporter.createString(parcel, header);
                    break;
                case 9:
                    converter = (zaa) ErrorReporter.createParcelable(parcel, header, zaa.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by their declared size, so fields added later do not
                    // break reading.
                    ErrorReporter.skipUnknownField(parcel, header);
            }
        }

        // Fails if reading ran past the object's declared end.
        ErrorReporter.ensureAtEnd(parcel, end);
        
        // Fields never present in the parcel keep their defaults: zero, false or null.
        return new FastJsonResponse.Field(versionCode, typeIn, typeInArray, typeOut, typeOutArray, outputFieldName, fieldId, concreteTypeName, converter);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FastJsonResponse.Field[i];
    }
}
