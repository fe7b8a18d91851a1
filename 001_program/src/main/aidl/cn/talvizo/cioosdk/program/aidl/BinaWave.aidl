package cn.talvizo.cioosdk.program.aidl;

parcelable BinaWave;
