package cn.talvizo.cioosdk.program.aidl;

parcelable HrvPower;
