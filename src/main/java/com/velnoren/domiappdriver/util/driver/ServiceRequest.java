/*
 * Holds one service request as public fields, each with a getter and setter. The fields cover
 * origin and destination coordinates, the user's and driver's ids, names, photos, phones and
 * tokens, the vehicle fields, two integer state codes, the request time and date, and the
 * remaining pricing and comment fields. An instance is built either with the no-arg constructor
 * followed by field or setter writes, as the Firebase and Gson mappers do, or with the
 * all-argument constructor. toMap flattens it into a key-to-value map. No field is derived from
 * another and nothing is validated; each value is kept exactly as it was set.
 */
package com.velnoren.domiappdriver.util.driver;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One service request as stored and exchanged. Each JSON name equals its Java field name, so Gson,
 * the Firebase bean mapping and toMap use the same keys.
 */
@IgnoreExtraProperties
public class ServiceRequest {

    /**
     * Nothing here ties this value to the database key the object is stored under; it is only one
     * more field written by toMap.
     */
    @SerializedName("idService")
    @Expose
    public String idService;
    /**
     * The four origin and destination coordinates are primitive doubles. A snapshot without them
     * maps to 0.0, and toMap then writes 0.0 instead of removing the child.
     */
    @SerializedName("latOrigen")
    @Expose
    public double latOrigen;
    @SerializedName("lonOrigen")
    @Expose
    public double lonOrigen;
    @SerializedName("latDestino")
    @Expose
    public double latDestino;
    @SerializedName("lonDestino")
    @Expose
    public double lonDestino;
    /**
     * Reference-type fields like this one stay null until set, and toMap then passes that null
     * through.
     */
    @SerializedName("idUser")
    @Expose
    public String idUser;
    @SerializedName("nombreUser")
    @Expose
    public String nombreUser;
    @SerializedName("fotoUser")
    @Expose
    public String fotoUser;
    @SerializedName("telefonoUser")
    @Expose
    public String telefonoUser;
    @SerializedName("tokenDriver")
    @Expose
    public String tokenDriver;
    @SerializedName("tokenUser")
    @Expose
    public String tokenUser;
    @SerializedName("direccionOrigen")
    @Expose
    public String direccionOrigen;
    @SerializedName("barrioOrigen")
    @Expose
    public String barrioOrigen;
    @SerializedName("descripcionOrigen")
    @Expose
    public String descripcionOrigen;
    /**
     * Primitive int, so a missing value reads as 0, the same as an explicit 0.
     */
    @SerializedName("estadoServicio")
    @Expose
    public int estadoServicio;
    @SerializedName("direccionStart")
    @Expose
    public String direccionStart;
    /**
     * Kept as a whole number; toMap boxes it as a Long.
     */
    @SerializedName("horaSolicitud")
    @Expose
    public long horaSolicitud;
    @SerializedName("fechaSolicitud")
    @Expose
    public String fechaSolicitud;
    @SerializedName("idDriver")
    @Expose
    public String idDriver;
    @SerializedName("nombreDriver")
    @Expose
    public String nombreDriver;
    @SerializedName("telefonoDriver")
    @Expose
    public String telefonoDriver;
    /**
     * Driver coordinates are independent of the origin fields. Like every double here, they
     * default to 0.0 when absent.
     */
    @SerializedName("latDriver")
    @Expose
    public double latDriver;
    @SerializedName("lonDriver")
    @Expose
    public double lonDriver;
    @SerializedName("marcaVehiculo")
    @Expose
    public String marcaVehiculo;
    @SerializedName("modeloVehiculo")
    @Expose
    public String modeloVehiculo;
    @SerializedName("placaVehiculo")
    @Expose
    public String placaVehiculo;
    /**
     * Stored as a float. A value such as 4.5 round-trips exactly, but values with more significant
     * digits than a float holds are rounded.
     */
    @SerializedName("caliServicio")
    @Expose
    public float caliServicio;
    @SerializedName("comenServicio")
    @Expose
    public String comenServicio;
    /**
     * A second int state code, separate from estadoServicio. This class neither relates the two
     * nor checks either one.
     */
    @SerializedName("estadoServicioGeneral")
    @Expose
    public int estadoServicioGeneral;
    /**
     * Starts null, so an object from the no-arg constructor has no list. toMap then puts null
     * under "driversList", and a Firebase write of that map removes any stored list.
     */
    @SerializedName("driversList")
    @Expose
    public List<String> driversList = null;
    @SerializedName("direccionEnd")
    @Expose
    public String direccionEnd;
    @SerializedName("fotoDriver")
    @Expose
    public String fotoDriver;
    @SerializedName("fotoVehiculo")
    @Expose
    public String fotoVehiculo;
    /**
     * A long and the int descuento are stored side by side. This class applies neither to the
     * other; any arithmetic between them happens elsewhere.
     */
    @SerializedName("costoServicio")
    @Expose
    public long costoServicio;
    /**
     * Exposed to bean mapping through isItsFree; the "is" prefix yields the property name itsFree,
     * which matches this field and its toMap key.
     */
    @SerializedName("itsFree")
    @Expose
    public boolean itsFree;
    @SerializedName("codigoUsado")
    @Expose
    public String codigoUsado;
    @SerializedName("descuento")
    @Expose
    public int descuento;


    /**
     * Firebase's getValue(ServiceRequest.class) needs a public no-arg constructor. Every field
     * starts at its Java default: null, 0, 0.0, or false.
     */
    public ServiceRequest(){}

    /**
     * Parameters follow field declaration order and are purely positional. Many neighbors share a
     * type, such as the four leading doubles or the long runs of Strings, so swapping two
     * arguments still compiles and silently stores values in the wrong fields.
     */
    public ServiceRequest(String idService, double latOrigen, double lonOrigen, double latDestino, double lonDestino,
                          String idUser, String nombreUser, String fotoUser, String telefonoUser,
                          String tokenDriver, String tokenUser,
                          String direccionOrigen, String barrioOrigen, String descripcionOrigen,
                          int estadoServicio, String direccionStart, long horaSolicitud,
                          String fechaSolicitud, String idDriver, String nombreDriver,
                          String telefonoDriver, double latDriver, double lonDriver,
                          String marcaVehiculo, String modeloVehiculo, String placaVehiculo,
                          float caliServicio, String comenServicio, int estadoServicioGeneral,
                          List<String> driversList, String direccionEnd, String fotoDriver,
                          String fotoVehiculo, long costoServicio, boolean itsFree, String codigoUsado,
                          int descuento) {
        this.idService = idService;
        this.latOrigen = latOrigen;
        this.lonOrigen = lonOrigen;
        this.latDestino = latDestino;
        this.lonDestino = lonDestino;
        this.idUser = idUser;
        this.nombreUser = nombreUser;
        this.fotoUser = fotoUser;
        this.telefonoUser = telefonoUser;
        this.tokenDriver = tokenDriver;
        this.tokenUser = tokenUser;
        this.direccionOrigen = direccionOrigen;
        this.barrioOrigen = barrioOrigen;
        this.descripcionOrigen = descripcionOrigen;
        this.estadoServicio = estadoServicio;
        this.direccionStart = direccionStart;
        this.horaSolicitud = horaSolicitud;
        this.fechaSolicitud = fechaSolicitud;
        this.idDriver = idDriver;
        this.nombreDriver = nombreDriver;
        this.telefonoDriver = telefonoDriver;
        this.latDriver = latDriver;
        this.lonDriver = lonDriver;
        this.marcaVehiculo = marcaVehiculo;
        this.modeloVehiculo = modeloVehiculo;
        this.placaVehiculo = placaVehiculo;
        this.caliServicio = caliServicio;
        this.comenServicio = comenServicio;
        this.estadoServicioGeneral = estadoServicioGeneral;
        // The caller's list is stored by reference, so later changes to it show through this
        // object and through toMap.
        this.driversList = driversList;
        this.direccionEnd = direccionEnd;
        this.fotoDriver = fotoDriver;
        this.fotoVehiculo = fotoVehiculo;
        this.costoServicio = costoServicio;
        this.itsFree = itsFree;
        this.codigoUsado = codigoUsado;
        this.descuento = descuento;
    }


    public String getBarrioOrigen() {
        return barrioOrigen;
    }

    public void setBarrioOrigen(String barrioOrigen) {
        this.barrioOrigen = barrioOrigen;
    }

    public float getCaliServicio() {
        return caliServicio;
    }

    public void setCaliServicio(float caliServicio) {
        this.caliServicio = caliServicio;
    }

    public String getCodigoUsado() {
        return codigoUsado;
    }

    public void setCodigoUsado(String codigoUsado) {
        this.codigoUsado = codigoUsado;
    }

    public String getComenServicio() {
        return comenServicio;
    }

    public void setComenServicio(String comenServicio) {
        this.comenServicio = comenServicio;
    }

    public long getCostoServicio() {
        return costoServicio;
    }

    public void setCostoServicio(long costoServicio) {
        this.costoServicio = costoServicio;
    }

    public String getDescripcionOrigen() {
        return descripcionOrigen;
    }

    public void setDescripcionOrigen(String descripcionOrigen) {
        this.descripcionOrigen = descripcionOrigen;
    }

    public int getDescuento() {
        return descuento;
    }

    public void setDescuento(int descuento) {
        this.descuento = descuento;
    }

    public String getDireccionEnd() {
        return direccionEnd;
    }

    public void setDireccionEnd(String direccionEnd) {
        this.direccionEnd = direccionEnd;
    }

    public String getDireccionOrigen() {
        return direccionOrigen;
    }

    public void setDireccionOrigen(String direccionOrigen) {
        this.direccionOrigen = direccionOrigen;
    }

    public String getDireccionStart() {
        return direccionStart;
    }

    public void setDireccionStart(String direccionStart) {
        this.direccionStart = direccionStart;
    }

    /**
     * Returns the stored list itself, not a copy, or null if none was set.
     */
    public List<String> getDriversList() {
        return driversList;
    }

    public void setDriversList(List<String> driversList) {
        this.driversList = driversList;
    }

    public int getEstadoServicio() {
        return estadoServicio;
    }

    public void setEstadoServicio(int estadoServicio) {
        this.estadoServicio = estadoServicio;
    }

    public int getEstadoServicioGeneral() {
        return estadoServicioGeneral;
    }

    public void setEstadoServicioGeneral(int estadoServicioGeneral) {
        this.estadoServicioGeneral = estadoServicioGeneral;
    }

    public String getFechaSolicitud() {
        return fechaSolicitud;
    }

    public void setFechaSolicitud(String fechaSolicitud) {
        this.fechaSolicitud = fechaSolicitud;
    }

    public String getFotoDriver() {
        return fotoDriver;
    }

    public void setFotoDriver(String fotoDriver) {
        this.fotoDriver = fotoDriver;
    }

    public String getFotoUser() {
        return fotoUser;
    }

    public void setFotoUser(String fotoUser) {
        this.fotoUser = fotoUser;
    }

    public String getFotoVehiculo() {
        return fotoVehiculo;
    }

    public void setFotoVehiculo(String fotoVehiculo) {
        this.fotoVehiculo = fotoVehiculo;
    }

    public long getHoraSolicitud() {
        return horaSolicitud;
    }

    public void setHoraSolicitud(long horaSolicitud) {
        this.horaSolicitud = horaSolicitud;
    }

    public String getIdDriver() {
        return idDriver;
    }

    public void setIdDriver(String idDriver) {
        this.idDriver = idDriver;
    }

    public String getIdService() {
        return idService;
    }

    public void setIdService(String idService) {
        this.idService = idService;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    /**
     * Firebase bean mapping strips the "is" prefix, so this getter serializes as "itsFree" rather
     * than "isItsFree".
     */
    public boolean isItsFree() {
        return itsFree;
    }

    public void setItsFree(boolean itsFree) {
        this.itsFree = itsFree;
    }

    public double getLatDestino() {
        return latDestino;
    }

    public void setLatDestino(double latDestino) {
        this.latDestino = latDestino;
    }

    public double getLatDriver() {
        return latDriver;
    }

    public void setLatDriver(double latDriver) {
        this.latDriver = latDriver;
    }

    public double getLatOrigen() {
        return latOrigen;
    }

    public void setLatOrigen(double latOrigen) {
        this.latOrigen = latOrigen;
    }

    public double getLonDestino() {
        return lonDestino;
    }

    public void setLonDestino(double lonDestino) {
        this.lonDestino = lonDestino;
    }

    public double getLonDriver() {
        return lonDriver;
    }

    public void setLonDriver(double lonDriver) {
        this.lonDriver = lonDriver;
    }

    public double getLonOrigen() {
        return lonOrigen;
    }

    public void setLonOrigen(double lonOrigen) {
        this.lonOrigen = lonOrigen;
    }

    public String getMarcaVehiculo() {
        return marcaVehiculo;
    }

    public void setMarcaVehiculo(String marcaVehiculo) {
        this.marcaVehiculo = marcaVehiculo;
    }

    public String getModeloVehiculo() {
        return modeloVehiculo;
    }

    public void setModeloVehiculo(String modeloVehiculo) {
        this.modeloVehiculo = modeloVehiculo;
    }

    public String getNombreDriver() {
        return nombreDriver;
    }

    public void setNombreDriver(String nombreDriver) {
        this.nombreDriver = nombreDriver;
    }

    public String getNombreUser() {
        return nombreUser;
    }

    public void setNombreUser(String nombreUser) {
        this.nombreUser = nombreUser;
    }

    public String getPlacaVehiculo() {
        return placaVehiculo;
    }

    public void setPlacaVehiculo(String placaVehiculo) {
        this.placaVehiculo = placaVehiculo;
    }

    public String getTelefonoDriver() {
        return telefonoDriver;
    }

    public void setTelefonoDriver(String telefonoDriver) {
        this.telefonoDriver = telefonoDriver;
    }

    public String getTelefonoUser() {
        return telefonoUser;
    }

    public void setTelefonoUser(String telefonoUser) {
        this.telefonoUser = telefonoUser;
    }

    public String getTokenDriver() {
        return tokenDriver;
    }

    public void setTokenDriver(String tokenDriver) {
        this.tokenDriver = tokenDriver;
    }

    public String getTokenUser() {
        return tokenUser;
    }

    public void setTokenUser(String tokenUser) {
        this.tokenUser = tokenUser;
    }

    /**
     * Primitives are boxed on put, so the map holds Double, Float, Integer, Long and Boolean
     * values. For example, latOrigen 4.6 becomes a Double 4.6 and estadoServicio 2 becomes an
     * Integer 2.
     */
    @Exclude
    public Map<String, Object> toMap() {
        // Every field is put, nulls included. A Firebase write of this map removes each child
        // whose value is null, so unset fields clear what was stored.
        HashMap<String, Object> result = new HashMap<>();
        // These keys are literal strings repeated from the field names. Renaming a field without
        // changing its key here makes toMap and the Firebase bean mapping write different keys for
        // the same value.
        result.put("idService", idService);
        result.put("latOrigen", latOrigen);
        result.put("lonOrigen", lonOrigen);
        result.put("latDestino", latDestino);
        result.put("lonDestino", lonDestino);
        result.put("idUser", idUser);
        result.put("nombreUser", nombreUser);
        result.put("fotoUser", fotoUser);
        result.put("telefonoUser", telefonoUser);
        result.put("tokenDriver", tokenDriver);
        result.put("tokenUser", tokenUser);
        result.put("direccionOrigen", direccionOrigen);
        result.put("barrioOrigen", barrioOrigen);
        result.put("descripcionOrigen", descripcionOrigen);
        result.put("estadoServicio", estadoServicio);
        result.put("direccionStart", direccionStart);
        result.put("horaSolicitud", horaSolicitud);
        result.put("fechaSolicitud", fechaSolicitud);
        result.put("idDriver", idDriver);
        result.put("nombreDriver", nombreDriver);
        result.put("telefonoDriver", telefonoDriver);
        result.put("latDriver", latDriver);
        result.put("lonDriver", lonDriver);
        result.put("marcaVehiculo", marcaVehiculo);
        result.put("modeloVehiculo", modeloVehiculo);
        result.put("placaVehiculo", placaVehiculo);
        result.put("caliServicio", caliServicio);
        result.put("comenServicio", comenServicio);
        result.put("estadoServicioGeneral", estadoServicioGeneral);
        // The list is put by reference, not copied.
        result.put("driversList", driversList);
        result.put("direccionEnd", direccionEnd);
        result.put("fotoDriver", fotoDriver);
        result.put("fotoVehiculo", fotoVehiculo);
        result.put("costoServicio", costoServicio);
        result.put("itsFree", itsFree);
        result.put("codigoUsado", codigoUsado);
        result.put("descuento", descuento);

        // Each call builds a new mutable HashMap. Changing the map's entries doesn't touch this
        // object, but the driversList value is the same list this object holds.
        return result;
    }
}
