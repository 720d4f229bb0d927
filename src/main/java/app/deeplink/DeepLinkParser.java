/*
 * Turns an Android Uri into a DeepLinkObject: the host selects a DeepLinkType, falling back to
 * UNDEFINED, and the query parameters become a name-to-value map. No state is kept between calls.
 */
package app.deeplink;

import android.net.Uri;

import com.elvalia.deeplinklib.model.DeepLinkObject;
import com.elvalia.deeplinklib.model.DeepLinkType;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DeepLinkParser {

  // The deep link type is chosen by matching the URI host against each type's name.
  public final DeepLinkType resolveType(Uri uri) {
    for (DeepLinkType type : DeepLinkType.values()) {
      if (Intrinsics.areEqual(type.getDeepLinkTypeName(), uri.getHost())) return type;
    }

    return DeepLinkType.UNDEFINED;
  }

  public final DeepLinkObject parse(Uri uri) {

    final DeepLinkType deepLinkType = resolveType(uri);

    Map<String, String> parseParams = new HashMap<>();

    for (String parameterName : uri.getQueryParameterNames()) {
      // For a repeated name, getQueryParameter returns only the first value; null results are
      // skipped below, so the map never holds null values.
      String parameterValue = uri.getQueryParameter(parameterName);
      if (parameterValue != null) {
        parseParams.put(parameterName, parameterValue);
      }
    }
    return new DeepLinkObject(deepLinkType, parseParams);
  }
}
