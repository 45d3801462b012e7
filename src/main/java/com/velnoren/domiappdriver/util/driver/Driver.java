/*
 * Holds one delivery driver's profile, vehicle data, photo references, service counters, position
 * and status as a plain data object. The same object is used by two mappers: Firebase Realtime
 * Database reads and writes it through its public no-argument constructor and getter/setter pairs,
 * while Gson uses the field annotations. toMap builds a key/value form of the same data whose keys
 * match the serialized names. No method validates or derives values, so every rule about the data
 * lives in the code that fills or reads it.
 */
package com.velnoren.domiappdriver.util.driver;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * When Firebase turns a snapshot into a Driver, keys in the stored data that match no property
 * here are skipped instead of producing warnings, so extra children in the database do not break
 * reading.
 */
@IgnoreExtraProperties
public class Driver {

    /**
     * Each serialized name below equals its field name, so the Gson key, the Firebase property
     * name from the getter and the toMap key are the same string; renaming a field, its accessors
     * or a toMap key alone would split these formats apart.
     */
    @SerializedName("uniqueIdDriver")
    @Expose
    private String uniqueIdDriver;
    @SerializedName("nombreDriver")
    @Expose
    private String nombreDriver; //nombre
    @SerializedName("apellidoDriver")
    @Expose
    private String apellidoDriver;
    @SerializedName("correoDriver")
    @Expose
    private String correoDriver;
    @SerializedName("telefonoDriver")
    @Expose
    private String telefonoDriver;
    /**
     * The four service counters are independent ints; nothing here keeps serviciosTotal equal to
     * the sum of the others or stops negative values, and a key missing on read leaves the counter
     * at 0.
     */
    @SerializedName("serviciosTotal")
    @Expose
    private int serviciosTotal;
    @SerializedName("serviciosAceptados")
    @Expose
    private int serviciosAceptados;
    @SerializedName("serviciosCompletados")
    @Expose
    private int serviciosCompletados;
    @SerializedName("serviciosCancelados")
    @Expose
    private int serviciosCancelados;
    /**
     * Latitude and longitude are stored as given with no range check; a record without them reads
     * back as 0.0, 0.0 rather than as an absent position.
     */
    @SerializedName("latitudDriver")
    @Expose
    private double latitudDriver;
    @SerializedName("longitudDriver")
    @Expose
    private double longitudDriver;
    @SerializedName("estadoDriver")
    @Expose
    private String estadoDriver;
    @SerializedName("marcaVehiculo")
    @Expose
    private String marcaVehiculo;// marca vehiculo
    @SerializedName("cedulaDriver")
    @Expose
    private String cedulaDriver;// cedula del repartidor
    @SerializedName("placaVehiculo")
    @Expose
    private String placaVehiculo; //placa del vehiculo
    @SerializedName("fotoDriver")
    @Expose
    private String fotoDriver; //foto del repartidor
    @SerializedName("fotoVehiculo")
    @Expose
    private String fotoVehiculo; //foto del vehiculo
    @SerializedName("fotoLicencia")
    @Expose
    private String fotoLicencia; //foto de la licencia
    @SerializedName("fotoLicencia2")
    @Expose
    private String fotoLicencia2; //segunda foto de la licencia
    @SerializedName("vigenciaLicencia")
    @Expose
    private String vigenciaLicencia;//vigencia de la licencia
    @SerializedName("fotoTarjeta")
    @Expose
    private String fotoTarjeta; //foto de la tarjeta
    /**
     * Timestamp-like values are kept as long; the unit is whatever the writer used, since nothing
     * here converts or formats them.
     */
    @SerializedName("ultimaConexion")
    @Expose
    private long ultimaConexion;
    @SerializedName("modeloVehiculo")
    @Expose
    private String modeloVehiculo;// modelo del vehiculo
    /**
     * A missing key on read leaves this as false, so a new or partly written record counts as
     * inactive.
     */
    @SerializedName("activo")
    @Expose
    private boolean activo;
    @SerializedName("fechaRegistro")
    @Expose
    private long fechaRegistro;
    @SerializedName("numDriver")
    @Expose
    private String numDriver;
    /**
     * Kept as float, so when it is put into a map or serialized the value carries float precision,
     * for example 4.7f becomes 4.699999809265137 once widened to double.
     */
    @SerializedName("caliDriver")
    @Expose
    private float caliDriver;
    @SerializedName("numComDriver")
    @Expose
    private int numComDriver;
    /**
     * These five ints are only stored, copied by the constructor and written by toMap; no logic in
     * this class reads or combines them.
     */
    @SerializedName("x1Driver")
    @Expose
    private int x1Driver;
    @SerializedName("x2Driver")
    @Expose
    private int x2Driver;
    @SerializedName("x3Driver")
    @Expose
    private int x3Driver;
    @SerializedName("x4Driver")
    @Expose
    private int x4Driver;
    @SerializedName("x5Driver")
    @Expose
    private int x5Driver;
    /**
     * The token and city strings are plain values with no default, so they stay null until set.
     */
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("ciudad")
    @Expose
    private String ciudad;

    /**
     * Firebase needs this public no-argument constructor to create the object before calling the
     * setters on read; removing it would make deserialization fail. Every String field starts as
     * null and every number as 0.
     */
    public Driver() {
    }

    /**
     * Takes all 35 fields by position, and many neighbours share a type (fotoLicencia and
     * fotoLicencia2, the four counters, x1Driver to x5Driver), so passing two of them in swapped
     * order still compiles and silently stores wrong data.
     */
    public Driver(String uniqueIdDriver, String nombreDriver, String apellidoDriver, String correoDriver, String telefonoDriver,
                  int serviciosTotal, int serviciosAceptados, int serviciosCompletados, int serviciosCancelados,
                  double latitudDriver, double longitudDriver, String estadoDriver, String marcaVehiculo, String cedulaDriver,
                  String placaVehiculo, String fotoDriver, String fotoVehiculo, String fotoLicencia, String fotoLicencia2,
                  String vigenciaLicencia, String fotoTarjeta, long ultimaConexion, String modeloVehiculo, boolean activo,
                  long fechaRegistro, String numDriver, float caliDriver, int numComDriver, int x1Driver, int x2Driver,
                  int x3Driver, int x4Driver, int x5Driver, String token, String ciudad) {
        // The assignments only copy values and references; the strings are not checked, so nulls
        // are accepted for every text field.
        this.uniqueIdDriver = uniqueIdDriver;
        this.nombreDriver = nombreDriver;
        this.apellidoDriver = apellidoDriver;
        this.correoDriver = correoDriver;
        this.telefonoDriver = telefonoDriver;
        this.serviciosTotal = serviciosTotal;
        this.serviciosAceptados = serviciosAceptados;
        this.serviciosCompletados = serviciosCompletados;
        this.serviciosCancelados = serviciosCancelados;
        this.latitudDriver = latitudDriver;
        this.longitudDriver = longitudDriver;
        this.estadoDriver = estadoDriver;
        this.marcaVehiculo = marcaVehiculo;
        this.cedulaDriver = cedulaDriver;
        this.placaVehiculo = placaVehiculo;
        this.fotoDriver = fotoDriver;
        this.fotoVehiculo = fotoVehiculo;
        this.fotoLicencia = fotoLicencia;
        this.fotoLicencia2 = fotoLicencia2;
        this.vigenciaLicencia = vigenciaLicencia;
        this.fotoTarjeta = fotoTarjeta;
        this.ultimaConexion = ultimaConexion;
        this.modeloVehiculo = modeloVehiculo;
        this.activo = activo;
        this.fechaRegistro = fechaRegistro;
        this.numDriver = numDriver;
        this.caliDriver = caliDriver;
        this.numComDriver = numComDriver;
        this.x1Driver = x1Driver;
        this.x2Driver = x2Driver;
        this.x3Driver = x3Driver;
        this.x4Driver = x4Driver;
        this.x5Driver = x5Driver;
        this.token = token;
        this.ciudad = ciudad;

    }

    /**
     * Getters are listed alphabetically rather than in field order. Firebase derives each stored
     * property name from the getter name, so changing a getter name changes the key written to the
     * database.
     */
    public String getApellidoDriver() {
        return apellidoDriver;
    }

    public float getCaliDriver() {
        return caliDriver;
    }

    public String getCedulaDriver() {
        return cedulaDriver;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getCorreoDriver() {
        return correoDriver;
    }

    public String getEstadoDriver() {
        return estadoDriver;
    }

    public long getFechaRegistro() {
        return fechaRegistro;
    }

    public String getFotoDriver() {
        return fotoDriver;
    }

    public String getFotoLicencia() {
        return fotoLicencia;
    }

    public String getFotoLicencia2() {
        return fotoLicencia2;
    }

    public String getFotoTarjeta() {
        return fotoTarjeta;
    }

    public String getFotoVehiculo() {
        return fotoVehiculo;
    }

    public double getLatitudDriver() {
        return latitudDriver;
    }

    public double getLongitudDriver() {
        return longitudDriver;
    }

    public String getMarcaVehiculo() {
        return marcaVehiculo;
    }

    public String getModeloVehiculo() {
        return modeloVehiculo;
    }

    public String getNombreDriver() {
        return nombreDriver;
    }

    public int getNumComDriver() {
        return numComDriver;
    }

    public String getNumDriver() {
        return numDriver;
    }

    public String getPlacaVehiculo() {
        return placaVehiculo;
    }

    public int getServiciosAceptados() {
        return serviciosAceptados;
    }

    public int getServiciosCancelados() {
        return serviciosCancelados;
    }

    public int getServiciosCompletados() {
        return serviciosCompletados;
    }

    public int getServiciosTotal() {
        return serviciosTotal;
    }

    public String getTelefonoDriver() {
        return telefonoDriver;
    }

    public String getToken() {
        return token;
    }

    public long getUltimaConexion() {
        return ultimaConexion;
    }

    public String getUniqueIdDriver() {
        return uniqueIdDriver;
    }

    public String getVigenciaLicencia() {
        return vigenciaLicencia;
    }

    public int getX1Driver() {
        return x1Driver;
    }

    public int getX2Driver() {
        return x2Driver;
    }

    public int getX3Driver() {
        return x3Driver;
    }

    public int getX4Driver() {
        return x4Driver;
    }

    public int getX5Driver() {
        return x5Driver;
    }

    /**
     * The is prefix is read by Firebase as the boolean property activo, matching the field's
     * serialized name.
     */
    public boolean isActivo() {
        return activo;
    }

    /**
     * Each setter stores its argument unchanged; Firebase calls them by name on read, so a setter
     * whose name no longer matches its getter leaves that property unfilled.
     */
    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public void setApellidoDriver(String apellidoDriver) {
        this.apellidoDriver = apellidoDriver;
    }

    public void setCaliDriver(float caliDriver) {
        this.caliDriver = caliDriver;
    }

    public void setCedulaDriver(String cedulaDriver) {
        this.cedulaDriver = cedulaDriver;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public void setCorreoDriver(String correoDriver) {
        this.correoDriver = correoDriver;
    }

    public void setEstadoDriver(String estadoDriver) {
        this.estadoDriver = estadoDriver;
    }

    public void setFechaRegistro(long fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public void setFotoDriver(String fotoDriver) {
        this.fotoDriver = fotoDriver;
    }

    public void setFotoLicencia(String fotoLicencia) {
        this.fotoLicencia = fotoLicencia;
    }

    public void setFotoLicencia2(String fotoLicencia2) {
        this.fotoLicencia2 = fotoLicencia2;
    }

    public void setFotoTarjeta(String fotoTarjeta) {
        this.fotoTarjeta = fotoTarjeta;
    }

    public void setFotoVehiculo(String fotoVehiculo) {
        this.fotoVehiculo = fotoVehiculo;
    }

    public void setLatitudDriver(double latitudDriver) {
        this.latitudDriver = latitudDriver;
    }

    public void setLongitudDriver(double longitudDriver) {
        this.longitudDriver = longitudDriver;
    }

    public void setMarcaVehiculo(String marcaVehiculo) {
        this.marcaVehiculo = marcaVehiculo;
    }

    public void setModeloVehiculo(String modeloVehiculo) {
        this.modeloVehiculo = modeloVehiculo;
    }

    public void setNombreDriver(String nombreDriver) {
        this.nombreDriver = nombreDriver;
    }

    public void setNumComDriver(int numComDriver) {
        this.numComDriver = numComDriver;
    }

    public void setNumDriver(String numDriver) {
        this.numDriver = numDriver;
    }

    public void setPlacaVehiculo(String placaVehiculo) {
        this.placaVehiculo = placaVehiculo;
    }

    public void setServiciosAceptados(int serviciosAceptados) {
        this.serviciosAceptados = serviciosAceptados;
    }

    public void setServiciosCancelados(int serviciosCancelados) {
        this.serviciosCancelados = serviciosCancelados;
    }

    public void setServiciosCompletados(int serviciosCompletados) {
        this.serviciosCompletados = serviciosCompletados;
    }

    /**
     * Setting the total does not touch the accepted, completed or cancelled counters, so callers
     * that change one must update the others themselves.
     */
    public void setServiciosTotal(int serviciosTotal) {
        this.serviciosTotal = serviciosTotal;
    }

    public void setTelefonoDriver(String telefonoDriver) {
        this.telefonoDriver = telefonoDriver;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUltimaConexion(long ultimaConexion) {
        this.ultimaConexion = ultimaConexion;
    }

    public void setUniqueIdDriver(String uniqueIdDriver) {
        this.uniqueIdDriver = uniqueIdDriver;
    }

    public void setVigenciaLicencia(String vigenciaLicencia) {
        this.vigenciaLicencia = vigenciaLicencia;
    }

    public void setX1Driver(int x1Driver) {
        this.x1Driver = x1Driver;
    }

    public void setX2Driver(int x2Driver) {
        this.x2Driver = x2Driver;
    }

    public void setX3Driver(int x3Driver) {
        this.x3Driver = x3Driver;
    }

    public void setX4Driver(int x4Driver) {
        this.x4Driver = x4Driver;
    }

    public void setX5Driver(int x5Driver) {
        this.x5Driver = x5Driver;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // A HashMap accepts null values, so unset strings are put as null entries rather than
        // skipped; if the map is passed to a Firebase updateChildren call, those nulls delete the
        // matching children.
        HashMap<String, Object> result = new HashMap<>();
        result.put("uniqueIdDriver", uniqueIdDriver);
        result.put("nombreDriver", nombreDriver);
        result.put("apellidoDriver", apellidoDriver);
        result.put("correoDriver", correoDriver);
        result.put("telefonoDriver", telefonoDriver);
        // Primitive fields are autoboxed here: ints become Integer, doubles Double, longs Long and
        // the boolean Boolean, so readers of the map must cast to those wrapper types.
        result.put("serviciosTotal", serviciosTotal);
        result.put("serviciosAceptados", serviciosAceptados);
        result.put("serviciosCompletados", serviciosCompletados);
        result.put("serviciosCancelados", serviciosCancelados);
        result.put("latitudDriver", latitudDriver);
        result.put("longitudDriver", longitudDriver);
        result.put("estadoDriver", estadoDriver);
        result.put("marcaVehiculo", marcaVehiculo);
        result.put("cedulaDriver", cedulaDriver);
        result.put("placaVehiculo", placaVehiculo);
        result.put("fotoDriver", fotoDriver);
        result.put("fotoVehiculo", fotoVehiculo);
        result.put("fotoLicencia", fotoLicencia);
        result.put("fotoLicencia2", fotoLicencia2);
        result.put("vigenciaLicencia", vigenciaLicencia);
        result.put("fotoTarjeta", fotoTarjeta);
        // Stays a Long in the map, so a reader that casts it to Integer gets a ClassCastException.
        result.put("ultimaConexion", ultimaConexion);
        result.put("modeloVehiculo", modeloVehiculo);
        result.put("activo", activo);
        result.put("fechaRegistro", fechaRegistro);
        result.put("numDriver", numDriver);
        // Boxed as Float, not Double, unlike the coordinates above it.
        result.put("caliDriver", caliDriver);
        result.put("numComDriver", numComDriver);
        result.put("x1Driver", x1Driver);
        result.put("x2Driver", x2Driver);
        result.put("x3Driver", x3Driver);
        result.put("x4Driver", x4Driver);
        result.put("x5Driver", x5Driver);
        result.put("token", token);
        result.put("ciudad", ciudad);
        // A new map is built on each call, so changing the returned map does not change the
        // Driver, and changing the Driver later does not change an earlier map.
        return result;
    }

}
