// Stand-in for AMap's GeocodeResult (AMap's search services need AMap's servers); the code only
// names the type, the stand-in never geocodes forward.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
