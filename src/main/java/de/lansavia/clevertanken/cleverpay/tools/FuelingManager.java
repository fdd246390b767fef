/*
 * Keeps one fueling session in memory: the State, a FuelingData, start and update times, and the
 * station selection. It stores the session per signed-in user as Gson JSON through StateStorage.
 * Data setters change only memory and updatedAt; storage is touched only by setState and
 * startSelection. A snapshot is kept only for states that are neither setup nor end, which leaves
 * StartFueling and Fueling. reloadState and the static loadState read it back.
 */
package de.lansavia.clevertanken.cleverpay.tools;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.cleverpay.model.FuelingData;
import de.lansavia.clevertanken.cleverpay.model.FuelingStation;
import de.lansavia.clevertanken.cleverpay.model.MoneyAmount;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;

import org.joda.time.DateTime;

import storage.StateStorage;

public class FuelingManager {
    /**
     * Flags are passed as (setupState, endState). Only StartFueling and Fueling have neither, so
     * only they persist and keep the service running. NoFuelType and NoPriceAvailable count as
     * both.
     */
    public enum State {
        @SerializedName("SelectFuelingPoint") SelectFuelingPoint(true, false),
        @SerializedName("SelectAmount") SelectAmount(true, false),
        @SerializedName("ConfirmPreAuth") ConfirmPreAuth(true, false),
        @SerializedName("StartFueling") StartFueling(false, false),
        @SerializedName("Fueling") Fueling(false, false),
        @SerializedName("FuelingFinished") FuelingFinished(false, true),
        @SerializedName("Cancelled") Cancelled(false, true),
        @SerializedName("Error") Error(false, true),
        @SerializedName("Timeout") Timeout(false, true),
        @SerializedName("ConnectionTimeout") ConnectionTimeout(false, true),
        @SerializedName("NoFuelType") NoFuelType(true, true),
        @SerializedName("NoPriceAvailabe") NoPriceAvailable(true, true),
        @SerializedName("Idle") Idle(false, true),
        REFUELING_NOT_POSSIBLE(false, true),
        PUMP_NOT_AVAILABLE(false, true),
        PRE_AUTHORIZATION_FAILED(false, true),
        REFUELING_FAILED(false, true);

        boolean endState;
        boolean setupState;

        State(boolean setupState, boolean endState) {
            this.setupState = setupState;
            this.endState = endState;
        }

        public boolean isEndState() {
            return endState;
        }

        public boolean isSetupState() {
            return setupState;
        }
    }

    /**
     * Holds the chosen station id; the manager only stores and returns it.
     */
    public static class StationSelection {
        private int stationId;

        public void setStationId(int stationId) {
            this.stationId = stationId;
        }
    }

    /**
     * JSON shape of the persisted session; keys come from the field annotations, and the static
     * accessors fill and read it.
     */
    private static class FuelingSnapshot {
        public static State getState(FuelingSnapshot snap) {
            return snap.state;
        }

        public static FuelingData getFuelingData(FuelingSnapshot snap) {
            return snap.fuelingData;
        }

        public static DateTime getStartedAt(FuelingSnapshot snap) {
            return snap.startedAt;
        }

        public static DateTime getUpdatedAt(FuelingSnapshot snap) {
            return snap.updatedAt;
        }

        public static void setState(FuelingSnapshot snap, State state) {
            snap.state = state;
        }

        public static void setFuelingData(FuelingSnapshot snap, FuelingData fuelingData) {
            snap.fuelingData = fuelingData;
        }

        public static void setStartedAt(FuelingSnapshot snap, DateTime startedAt) {
            snap.startedAt = startedAt;
        }

        public static void setUpdatedAt(FuelingSnapshot snap, DateTime updatedAt) {
            snap.updatedAt = updatedAt;
        }
        @SerializedName("state")
        private State state;
        @SerializedName("fuelingData")
        private FuelingData fuelingData;

        @SerializedName("startedAt")
        private DateTime startedAt;

        @SerializedName("updatedAt")
        private DateTime updatedAt;
    }

    private FuelingData data;
    private DateTime startedAt;
    private DateTime updatedAt;
    private StationSelection selection;

    private State state;
    private boolean ready = true;
    
    private Gson gson;

    public FuelingManager(Context context) {
        gson = createGson();

        data = new FuelingData();
    }

    /**
     * The DateTime adapter makes startedAt and updatedAt round-trip through it instead of Gson's
     * reflective handling. A new instance also serves static callers such as loadState.
     */
    private static Gson createGson() {           
        return new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new BaseCleverTankenService.DateTimeTypeAdapter())
                .create();
    } 

    /**
     * Returns only the stored state and drops the rest of the snapshot. Returns null when nothing
     * is stored for the current user.
     */
    public static State loadState(Context context) {
        String stateStr = StateStorage.getInstance(context).readState(context, AuthProvider.getInstance(context).getUser());
        if (!TextUtils.isEmpty(stateStr)) {
            FuelingSnapshot snap = createGson().fromJson(stateStr, FuelingSnapshot.class);
            return FuelingSnapshot.getState(snap);
        }
        return null;
    }
    
    /**
     * Replaces all four fields. With empty storage everything becomes null, including data, so
     * getData then returns null.
     */
    private void loadFromStorage(Context context) {
        String stateStr = StateStorage.getInstance(context).readState(context, AuthProvider.getInstance(context).getUser());
        if (!TextUtils.isEmpty(stateStr)) {
            FuelingSnapshot snap = gson.fromJson(stateStr, FuelingSnapshot.class);
            state = FuelingSnapshot.getState(snap);
            data = FuelingSnapshot.getFuelingData(snap);
            startedAt = FuelingSnapshot.getStartedAt(snap);
            updatedAt = FuelingSnapshot.getUpdatedAt(snap);
        } else {     
            state = null;
            data = null;
            startedAt = null;
            updatedAt = null;
        }
    }
    
    /**
     * Clears storage when data is null or the state is a setup or end state, so an unpaid,
     * finished or failed session leaves nothing to restore. state must be non-null here, since
     * isEndState is called on it.
     */
    private void saveToStorage(Context context) {
        if (data == null || state.isEndState() || state.isSetupState()) {
            StateStorage.getInstance(context).clear(context, AuthProvider.getInstance(context).getUser());
        } else {
            FuelingSnapshot snap = new FuelingSnapshot();
            FuelingSnapshot.setState(snap, state);
            FuelingSnapshot.setFuelingData(snap, data);
            FuelingSnapshot.setStartedAt(snap, startedAt);
            FuelingSnapshot.setUpdatedAt(snap, updatedAt);
            StateStorage.getInstance(context).writeState(context, gson.toJson(snap), AuthProvider.getInstance(context).getUser());
        }
        
    }
    
    public FuelingData getData() {
        return data;
    }
    
    public State getState() {
        return state;
    }

    public StationSelection getSelection() {
        return selection;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isDataComplete() {
        return data.isDataComplete();
    }

    public void reloadState(Context context) {
        loadFromStorage(context);
    }
    /**
     * Changes data in place and stamps updatedAt; storage is written only at the next setState or
     * startSelection.
     */
    public void setMoneyAmount(MoneyAmount moneyAmount) {
        data.setMoneyAmount(moneyAmount);
        updatedAt = new DateTime();
    }
    
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        data.setPaymentMethod(paymentMethod);
        updatedAt = new DateTime();
    }

    public void setPumpNumber(int pumpNumber) {
        data.setPumpNumber(pumpNumber);
        updatedAt = new DateTime();

    }
    public void setStation(FuelingStation fuelingStation) {
        data.setStation(fuelingStation);
        updatedAt = new DateTime();
    }

    public void setFuelObjectId(int expressPayFuelObjectId) {
        data.setFuelObjectId(expressPayFuelObjectId);
        updatedAt = new DateTime();
    }

    /**
     * The only setter that writes storage: the new state decides whether the snapshot is written
     * or cleared.
     */
    public void setState(Context context, State state) {
        this.state = state;
        saveToStorage(context);
    }

    public void setSelection(StationSelection selection) {
        this.selection = selection;
    }

    /**
     * Starts over with new data and times. SelectFuelingPoint is a setup state, so the save clears
     * any earlier snapshot instead of writing one.
     */
    public void startSelection(Context context, FuelingStation fuelingStation, int fuelTypeGroup) {
        this.data = new FuelingData(fuelingStation, fuelTypeGroup);
        
        this.startedAt = new DateTime();
        this.updatedAt = new DateTime();
        this.state = State.SelectFuelingPoint;
        
        saveToStorage(context);
    }
}
