/*
 * Holds one training session's record: ids, program type, name and report, sensor data strings,
 * start and end times, integer scores and indices, two float totals and text verdicts. Every field
 * has a plain getter and setter. Instances cross processes as a Parcel through writeToParcel and
 * CREATOR, and can also go through Java serialization. The two Parcel methods share a fixed field
 * order that is the actual wire format, so any new field must go in at the same position in both.
 */
package cn.talvizo.cioosdk.program.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Java serialization writes every non-static field on its own terms, separate from the Parcel
 * order below. Changing one path does not change the other.
 */
public class TrainingResult implements Serializable, Parcelable {
    private String userId;
    private String deviceId;
    private String serialId;
    private String programType;
    private String programName;
    private String programReport;
    /**
     * Parcelled with a length prefix, so an array of any size, including empty, comes back with
     * the same length.
     */
    private String[] sensorData;
    private long startTime;
    private long endTime;
    private int score;
    private int stability;
    private int finishFlag;

    public String getResistanceResult() {
        return resistanceResult;
    }

    public void setResistanceResult(String resistanceResult) {
        this.resistanceResult = resistanceResult;
    }

    private int stress;
    private int relax;
    private int heartRate;
    private int resistance;
    /**
     * totalScore and totalScoreResult are floats, unlike the int scores. They are written second
     * and third, right after userId.
     */
    private float totalScore;

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public float getTotalScoreResult() {
        return totalScoreResult;
    }

    public void setTotalScoreResult(float totalScoreResult) {
        this.totalScoreResult = totalScoreResult;
    }

    private float totalScoreResult;

    public String getStabilityResult() {
        return stabilityResult;
    }

    public void setStabilityResult(String stabilityResult) {
        this.stabilityResult = stabilityResult;
    }

    private String stabilityResult;
    private String scoreResult;
    private String hrResult;
    private String stressResult;
    private String relaxResult;

    public String getScoreResult() {
        return scoreResult;
    }

    public void setScoreResult(String scoreResult) {
        this.scoreResult = scoreResult;
    }

    public String getHrResult() {
        return hrResult;
    }

    public void setHrResult(String hrResult) {
        this.hrResult = hrResult;
    }

    public String getStressResult() {
        return stressResult;
    }

    public void setStressResult(String stressResult) {
        this.stressResult = stressResult;
    }

    public String getRelaxResult() {
        return relaxResult;
    }

    public void setRelaxResult(String relaxResult) {
        this.relaxResult = relaxResult;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    private String result;

    public TrainingResult() {
    }

    /**
     * The order is: userId, the two floats, six result strings, deviceId, serialId, programType,
     * reportType, programName, programReport, sensorData, two longs, twelve ints, then
     * resistanceResult. Reading is positional, so one mismatch shifts every later value into the
     * wrong field.
     */
    protected TrainingResult(Parcel in) {
        userId = in.readString();
        totalScore = in.readFloat();
        totalScoreResult = in.readFloat();
        stabilityResult = in.readString();
        scoreResult = in.readString();
        hrResult = in.readString();
        stressResult = in.readString();
        relaxResult = in.readString();
        result = in.readString();
        deviceId = in.readString();
        serialId = in.readString();
        programType = in.readString();
        // reportType sits between programType and programName here, although its field is declared
        // at the very end of the class.
        reportType = in.readString();
        programName = in.readString();
        programReport = in.readString();
        // createStringArray returns null when a null array was written, so getSensorData may
        // return null on the receiving side.
        sensorData = in.createStringArray();
        startTime = in.readLong();
        endTime = in.readLong();
        score = in.readInt();
        stability = in.readInt();
        finishFlag = in.readInt();
        stress = in.readInt();
        relax = in.readInt();
        heartRate = in.readInt();
        resistance = in.readInt();
        physicalStressIndex = in.readInt();
        mentalStressIndex = in.readInt();
        autonomicNervesBalance = in.readInt();
        hrvValid = in.readInt();
        autonomicNervesActive = in.readInt();
        // This is the last item in the stream. A field added after it must also be appended last
        // in writeToParcel.
        resistanceResult = in.readString();
    }

    /**
     * Implements Parcelable.writeToParcel. Each write here pairs one-to-one, in order, with a read
     * in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeFloat(totalScore);
        dest.writeFloat(totalScoreResult);
        dest.writeString(stabilityResult);
        dest.writeString(scoreResult);
        dest.writeString(hrResult);
        dest.writeString(stressResult);
        dest.writeString(relaxResult);
        dest.writeString(result);
        dest.writeString(deviceId);
        dest.writeString(serialId);
        dest.writeString(programType);
        dest.writeString(reportType);
        dest.writeString(programName);
        dest.writeString(programReport);
        // Writes the length and then each string, so the reader knows how many entries to take.
        dest.writeStringArray(sensorData);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(score);
        dest.writeInt(stability);
        dest.writeInt(finishFlag);
        dest.writeInt(stress);
        dest.writeInt(relax);
        dest.writeInt(heartRate);
        dest.writeInt(resistance);
        dest.writeInt(physicalStressIndex);
        dest.writeInt(mentalStressIndex);
        dest.writeInt(autonomicNervesBalance);
        dest.writeInt(hrvValid);
        dest.writeInt(autonomicNervesActive);
        dest.writeString(resistanceResult);
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel. Renaming or
     * removing it breaks unparcelling.
     */
    public static final Creator<TrainingResult> CREATOR = new Creator<TrainingResult>() {
        @Override
        public TrainingResult createFromParcel(Parcel in) {
            return new TrainingResult(in);
        }

        @Override
        public TrainingResult[] newArray(int size) {
            return new TrainingResult[size];
        }
    };

    public int getMentalStressIndex() {
        return mentalStressIndex;
    }

    public void setMentalStressIndex(int mentalStressIndex) {
        this.mentalStressIndex = mentalStressIndex;
    }

    public int getHrvValid() {
        return hrvValid;
    }

    public void setHrvValid(int hrvValid) {
        this.hrvValid = hrvValid;
    }

    private int physicalStressIndex;
    private int mentalStressIndex;
    private int autonomicNervesBalance;
    private int hrvValid;

    private int autonomicNervesActive;
    private String resistanceResult;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    /**
     * Returns the stored array itself, so changes made through it show up in this object.
     */
    public String[] getSensorData() {
        return sensorData;
    }

    /**
     * Keeps the caller's array reference as is, so later edits by the caller are visible here.
     */
    public void setSensorData(String[] sensorData) {
        this.sensorData = sensorData;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStability() {
        return stability;
    }

    public void setStability(int stability) {
        this.stability = stability;
    }

    public int getFinishFlag() {
        return finishFlag;
    }

    public void setFinishFlag(int finishFlag) {
        this.finishFlag = finishFlag;
    }

    public int getStress() {
        return stress;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public int getRelax() {
        return relax;
    }

    public void setRelax(int relax) {
        this.relax = relax;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getPhysicalStressIndex() {
        return physicalStressIndex;
    }

    public void setPhysicalStressIndex(int physicalStressIndex) {
        this.physicalStressIndex = physicalStressIndex;
    }

    public int getAutonomicNervesBalance() {
        return autonomicNervesBalance;
    }

    public void setAutonomicNervesBalance(int autonomicNervesBalance) {
        this.autonomicNervesBalance = autonomicNervesBalance;
    }

    public int getAutonomicNervesActive() {
        return autonomicNervesActive;
    }

    public void setAutonomicNervesActive(int autonomicNervesActive) {
        this.autonomicNervesActive = autonomicNervesActive;
    }

    public int getResistance() {
        return resistance;
    }

    public void setResistance(int resistance) {
        this.resistance = resistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getProgramReport() {
        return programReport;
    }

    public void setProgramReport(String programReport) {
        this.programReport = programReport;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Declared last, but parcelled as the 13th item, right after programType.
     */
    private String reportType;


}
